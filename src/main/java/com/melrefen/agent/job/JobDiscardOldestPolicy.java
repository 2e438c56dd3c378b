package com.melrefen.agent.job;

import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobDiscardOldestPolicy extends ThreadPoolExecutor.DiscardOldestPolicy
{
	 static Log log = LogFactory.getLog(JobDiscardOldestPolicy.class);
	 @Override
	 public void  rejectedExecution(Runnable runnable, ThreadPoolExecutor executor)
	 {
		 if(runnable instanceof Job)
		 {
			
			 log.warn("Discard oldest job "+((Job)runnable).getJobId());
		 }
		 super.rejectedExecution(runnable, executor);
	 }
}
