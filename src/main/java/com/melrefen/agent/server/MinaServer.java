package com.melrefen.agent.server;

import com.melrefen.server.hanlder.MinaServerHandler;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class MinaServer implements Server {
	static Log log = LogFactory.getLog(MinaServer.class);
	private int port;
	private NioSocketAcceptor acceptor;

	public void setPort(int port) {
		this.port = port;
	}

	public void start() {
		try {
			acceptor = new NioSocketAcceptor();
			acceptor.getFilterChain().addLast("codec",
					new ProtocolCodecFilter(new TextLineCodecFactory(StandardCharsets.UTF_8)));
			acceptor.setHandler(new MinaServerHandler());
			acceptor.bind(new InetSocketAddress(port));
			log.info("Mina server listens on port " + port);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		acceptor.unbind();
		acceptor.dispose();
	}
}
