/*
 * Entry point that starts every server held in the container from AgentFactory.getInstance(), then
 * logs a start message.
 */
package com.melrefen.agent.server;

import com.melrefen.agent.AgentFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AgentScheduleServer {

    static Log log = LogFactory.getLog("com.melrefen.commonagent.AgentServer");

    public static void main(String[] args) {
        AgentFactory.getInstance().getServerContainer().startAll();
        log.info("The schedule server is started!");

    }

}
