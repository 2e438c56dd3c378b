package com.melrefen.agent;

import com.melrefen.agent.service.AgentService;

public interface ServiceDispatcher {
	public AgentService[] getAgentServices(Object msg);
	public void setDefaultAgentService(AgentService service);
}
