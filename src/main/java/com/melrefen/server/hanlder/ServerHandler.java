/*
 * Defines the single entry point through which a server receives a message.
 */
package com.melrefen.server.hanlder;

import java.io.IOException;

/**
 * 处理Server接收到的消息
 *
 */
public interface ServerHandler {
	void handleMessage(Object msg) throws IOException;
}
