package com.melrefen.agent;

public interface Agent 
{	
}
