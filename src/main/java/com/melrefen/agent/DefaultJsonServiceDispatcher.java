package com.melrefen.agent;

import com.melrefen.agent.service.AgentService;

import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DefaultJsonServiceDispatcher implements ServiceDispatcher {
	private AgentService defaultAgentService=null;
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AgentService[] getAgentServices(Object msg) {
		AgentService[] services = null;
		if(msg instanceof JSONObject)
		{
			services = getAgentServicesFromJSON((JSONObject)msg);
		}
		else if(msg instanceof Map)
		{
			services = getAgentServicesFromMap((Map)msg);
		}
		return services;
	}
	
	public AgentService[] getAgentServicesFromJSON(JSONObject obj) {
		AgentService[] services=null;
		if(!obj.has(AgentContrains.SERVICE))
		{
			return new AgentService[]{defaultAgentService};
		}
		if(obj.get(AgentContrains.SERVICE) instanceof JSONArray)
		{
			JSONArray svrs = obj.getJSONArray(AgentContrains.SERVICE);
			services = new AgentService[svrs.size()];
			for(int i=0;i<svrs.size();i++)
			{
				services[i]=AgentFactory.getInstance().getAgentService(svrs.getString(i));
				
				if(services[i]==null)
				{
					services[i]=defaultAgentService;
				}
			}
		}
		else
		{
			services = new AgentService[1];
			services[0]=AgentFactory.getInstance().getAgentService(obj.getString(AgentContrains.SERVICE));
			if(services[0]==null)
			{
				services[0]=defaultAgentService;
			}
		}
		return services;
	}
	
	public AgentService[] getAgentServicesFromMap(Map<String,Object> map){
		AgentService[] services = null;
		if(!map.containsKey(AgentContrains.SERVICE)){
			return new AgentService[]{defaultAgentService};
		}
		services = new AgentService[1];
		services[0] = AgentFactory.getInstance().getAgentService(map.get(AgentContrains.SERVICE).toString());
		if(services[0] == null){
			services[0] = defaultAgentService;
		}
		return services;
	}

	public AgentService getDefaultAgentService() {
		return defaultAgentService;
	}

	public void setDefaultAgentService(AgentService defaultAgentService) {
		this.defaultAgentService = defaultAgentService;
	}
	
	

}
