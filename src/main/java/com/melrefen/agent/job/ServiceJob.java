package com.melrefen.agent.job;

import com.melrefen.agent.service.AgentService;

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceJob implements Job{
	static Log log = LogFactory.getLog(ServiceJob.class);
	AgentService service = null;
	Object offer;
	long jobId = 0;
	public ServiceJob(AgentService service,Object offer)
	{
		this.service=service;
		this.offer=offer;
	}
	@Override
	public void run() {
		long c1=Calendar.getInstance().getTimeInMillis();
		log.info("Service Job("+this.jobId+") "+service.getClass().getName()+" is starting to work");
		service.doService(offer);
		long c2=Calendar.getInstance().getTimeInMillis();
		log.info("Service Job("+this.jobId+") "+service.getClass().getName()+" time used "+(c2-c1));
		
	}
	@Override
	public long getJobId() {
		return jobId;
	}
	@Override
	public void setJobId(long jobId) {
		this.jobId=jobId;
	}
	
}
