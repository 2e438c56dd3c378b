package com.melrefen.agent;

import com.melrefen.agent.job.Job;
import com.melrefen.agent.job.JobServer;
import com.melrefen.agent.server.Server;
import com.melrefen.agent.server.ServerContainer;
import com.melrefen.agent.service.AgentService;

import java.io.File;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

public class AgentFactory 
{
	static Log log = LogFactory.getLog(AgentFactory.class);
	private static AgentFactory instance=null;
	private ApplicationContext context=null;
	private  JobServer jobServer = null;
	private ServiceDispatcher serviceDispatcher=null; 
	private FactoryConfig factoryConfig;
	private ServerContainer serverContainer;
	public static AgentFactory getInstance()
	{
		if (instance==null)
			instance=new AgentFactory();
		return instance;
	}
		
	private AgentFactory()
	{
		loadFactory();
	}
	
	public ServerContainer getServerContainer() {
		return serverContainer;
	}

	public FactoryConfig getFactoryConfig(){
		return this.factoryConfig;
	}
	
	public void offer(Job job)
	{
		jobServer.offer(job);
	}
	
	public void loadFactory()
	{
		try
		{
			String location = FactoryBuilder.getLocation();
			String confpath = "/" + location.substring(1) + File.separator + "conf";
			String ctxpath = confpath + File.separator + "applicationContext.xml";	
			File file  = new File(ctxpath);
			if(file.exists()){
				this.context = new FileSystemXmlApplicationContext("file:" + ctxpath);
			}
			else{
				this.context = new ClassPathXmlApplicationContext("applicationContext.xml");
			}
			factoryConfig = (FactoryConfig) getBean("factoryConfig");
			this.serviceDispatcher = (ServiceDispatcher) getBean("serviceDispatcher");
			this.jobServer = new JobServer(factoryConfig.getPoolsize());
			this.serverContainer = new ServerContainer();
			for (Map.Entry<String, Server> server : context.getBeansOfType(Server.class).entrySet())
				serverContainer.putServer(server.getKey(), server.getValue());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public AgentService getAgentService(String beanname)
	{
		return (AgentService)getBean(beanname);
	}
	
	public AgentService[] getAgentServices(Object msg)
	{
		return serviceDispatcher.getAgentServices(msg);
	}
	
	public Object getBean(String name)
	{
		try
		{
			return context.getBean(name);
		}catch(Exception e)
		{
			// a missing bean yields null
		}
		return null;
	}
	
	public Object getRemoteBean(String rmiLocation, Class<?> clazz)
	{
		RmiProxyFactoryBean factory = new RmiProxyFactoryBean();
		factory.setServiceInterface(clazz);
		factory.setServiceUrl(rmiLocation);
		factory.afterPropertiesSet();
		return factory.getObject();
	}
	
	public String getProperty(String key)
	{
		if(factoryConfig.params.containsKey(key))
		{
			return factoryConfig.params.get(key);
		}
		else
		{
			return null;
		}
	}
	
	public boolean containsBean(String name)
	{
		return context.containsBean(name);
	}
}
