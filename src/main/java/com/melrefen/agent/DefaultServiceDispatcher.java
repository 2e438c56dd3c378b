package com.melrefen.agent;

import com.melrefen.agent.service.AgentService;

public class DefaultServiceDispatcher implements ServiceDispatcher {
	private AgentService defaultAgentService=null;

	public AgentService[] getAgentServices(Object msg) {
		return new AgentService[]{defaultAgentService};
	}

	public void setDefaultAgentService(AgentService service) {
		defaultAgentService = service;
	}
}
