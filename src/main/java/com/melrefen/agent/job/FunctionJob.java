package com.melrefen.agent.job;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FunctionJob  implements Job{
	static Log log = LogFactory.getLog(FunctionJob.class);
	Method method;
	Object service;
	Object[] params;
	long jobId = 0;
	public FunctionJob(Object service,String function,Object... params)
	{
		try {
			if(params!= null){
				if(params.length == 1)
					if(params[0] != null)
						method = service.getClass().getMethod(function, params[0].getClass());
					else
						log.info("Null params for function :"+function);
				else if(params.length == 2)
					if(params[0] != null && params[1] != null)
						method = service.getClass().getMethod(function,params[0].getClass(),params[1].getClass());
					else
						log.info("Null params for function :"+function);				
				else if(params.length == 3)
					if(params[0] != null && params[1] != null && params[2] != null)
							method = service.getClass().getMethod(function,params[0].getClass(),params[1].getClass(),params[2].getClass());
					else
						log.info("Null params for function :"+function);
				else if(params.length == 4)
					if(params[0] != null && params[1] != null && params[2] != null && params[3] != null)
						method = service.getClass().getMethod(function,params[0].getClass(),params[1].getClass(),params[2].getClass(),params[3].getClass());
					else
						log.info("Null params for function :"+function);
				else if(params.length == 5)
					if(params[0] != null && params[1] != null && params[2] != null && params[3] != null && params[4] != null)
						method = service.getClass().getMethod(function,params[0].getClass(),params[1].getClass(),params[2].getClass(),params[3].getClass(),params[4].getClass());
					else
						log.info("Null params for function :"+function);
			}
			this.service=service;
			this.params=params;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public FunctionJob(Object service,String function,Class[] clazz,Object... params)
	{
		try {
			//only support 5 params.
			if(params!= null)
			{
				if(clazz.length == params.length)
				{
					if(params.length == 1)
						if(params[0] != null)
							method = service.getClass().getMethod(function, clazz[0]);
						else
							log.info("Null params for function :"+function);
					else if(params.length == 2)
						if(params[0] != null && params[1] != null)
							method = service.getClass().getMethod(function,clazz[0],clazz[1]);
						else
							log.info("Null params for function :"+function);				
					else if(params.length == 3)
						if(params[0] != null && params[1] != null && params[2] != null)
								method = service.getClass().getMethod(function,clazz[0],clazz[1],clazz[2]);
						else
							log.info("Null params for function :"+function);
					else if(params.length == 4)
						if(params[0] != null && params[1] != null && params[2] != null && params[3] != null)
							method = service.getClass().getMethod(function,clazz[0],clazz[1],clazz[2],clazz[3]);
						else
							log.info("Null params for function :"+function);
					else if(params.length == 5)
						if(params[0] != null && params[1] != null && params[2] != null && params[3] != null && params[4] != null)
							method = service.getClass().getMethod(function,clazz[0],clazz[1],clazz[2],clazz[3],clazz[4]);
						else
							log.info("Null params for function :"+function);
				}
					
			}
			this.service=service;
			this.params=params;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId=jobId;
	}
	@Override
	public void run() {
		if(method!=null)
		{
			try{
				long c1=Calendar.getInstance().getTimeInMillis();
				log.info("Function Job("+this.jobId+") "+method.getName()+" is starting to work");
				method.invoke(service, params);
				long c2=Calendar.getInstance().getTimeInMillis();
				log.info("Function Job("+this.jobId+") "+method.getName()+" time used "+(c2-c1));				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
