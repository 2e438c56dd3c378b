package com.melrefen.agent.job;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobServer extends TimerTask{
	static Log log = LogFactory.getLog(JobServer.class);
	ExecutorService pool = null;
	private final AtomicLong completeCount=new AtomicLong(0);
	private final AtomicLong jobCount=new AtomicLong(0);
	public JobServer(int size)
	{
		pool = new ThreadPoolExecutor(size, size*2,
				10L, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(size*2,true),
				new JobDiscardOldestPolicy());
		// log pool statistics every ten minutes
		Timer timer = new Timer();
		timer.schedule(this,0,600000);
	}
	public void offer(Job job)
	{
		job.setJobId(jobCount.getAndIncrement());
		pool.execute(job);
	}
	
	public void shutdown()
	{
		pool.shutdown();
	}

	@Override
	public void run() {
		long ctc = ((ThreadPoolExecutor)pool).getCompletedTaskCount();
		long tc = ((ThreadPoolExecutor)pool).getTaskCount();
		long ac = ((ThreadPoolExecutor)pool).getActiveCount();
		log.info("TaskInfo-----TotalTask:"+tc+",TotalCompleted:"+ctc+",CurCompleted:"+(ctc-completeCount.get())+",CurActive:"+ac);
		completeCount.set(ctc);
	}
}
