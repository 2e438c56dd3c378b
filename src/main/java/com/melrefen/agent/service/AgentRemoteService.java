package com.melrefen.agent.service;

public interface AgentRemoteService {
   /**
    * stop the agent service
    *
    */
   public void stop();
   /**
    * start the agent service
    *
    */
   public void start();
   /**
    * pause the agent service
    *
    */
   public void pause();
   /**
    * restart the agent service by stop it and start it again
    *
    */
   public void restart();
   /**
    * start a service by job name
    * @param serviceName
    */
   public void doService(String serviceName);
   /**
    * start all the configuration gather service
    *
    */
   public void doConfigurationService();
   /**
    * start the configuration gather service
    * @param serviceName
    */
   public void doConfigurationService(String serviceName);
   /**
    * start all the performance gather service
    *
    */
   public void doPerformanceService();
   /**
    * start the performance gather service
    * @param serviceName
    */
   public void doPerformanceService(String serviceName);
   /**
    * start all the status gather service
    *
    */
   public void doStatusService();
   /**
    * start the status gather service
    * @param serviceName
    */
   public void doStatusService(String serviceName);
   /**
    * retrieve the result of performance gather service
    */
   public String getPerformance();
   /**
    * revise the cron setting of a job
    * @param jobName
    * @param cronSetting
    */
   public void reschedule(String jobName,String cronSetting);
   /**
   * return the status of the agent
   */
   public String getAgentStatus();
   /**
    * test the device connectivity 
    * @param deviceName
    * @throws Exception 
    */
   public String testDevice(String deviceName) throws Exception;
}
