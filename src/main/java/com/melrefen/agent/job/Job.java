package com.melrefen.agent.job;

public interface Job extends Runnable {
	public long getJobId();
	public void setJobId(long jobId);
}
