/*
 * Single-operation service contract that acts on a device passed as an untyped object.
 */
package com.melrefen.agent.service;

public interface AgentService {
    public void doService(Object devObj);
}
