/*
 * Runs local operating-system commands as child processes and collects their standard output as
 * lines. Each runner builds a cmd /c argument list on Windows or a /bin/sh -c list elsewhere. It
 * then starts two Worker threads, one draining stdout into the result list and one draining stderr
 * into a discarded list, and polls exitValue once a second until the process ends. execCmd waits
 * without a limit and returns one newline-joined string; the getStandardOutput forms stop after 30
 * seconds and return what was read. The ISession login and credential methods give fixed answers
 * here.
 */
package com.melrefen.cesm.agent.connector;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CommandSession implements ISession
{
	
	public static final int DEFAULT_INTERVAL = 1000;

	public static void main(String[] args)
	{
		CommandSession session = new CommandSession();
		try
		{
			session.execCmd("ping 192.168.11.1 > d://ping.log");
		} 
		catch (Exception e1)
		{
			e1.printStackTrace();
		};
	}
	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#disconnect()
	 */
	@Override
	public void disconnect() throws Exception
	{

	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#execCmd(java.lang.String)
	 */
	@Override
	public String execCmd(String command) throws Exception
	{
		ArrayList<String> vals = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		InputStream in=null;
		boolean isFinished = false;
		Process process = null;
		try 
		{
			command = command.trim();
			System.out.println(command);
			
			ArrayList<String> cmds = new ArrayList<String>();
			String os = System.getProperty("os.name").toLowerCase();
			if(os.indexOf("windows")!=-1)
			{
				cmds.add("cmd");
				cmds.add(" /c");
				// On Windows the command is split at each single space, so "dir /b" adds "dir" and
				// "/b" as two separate arguments.
				if(command.indexOf(" ")!=-1)
				{
					String[] commands = command.split(" ");
					for(String cmd:commands)
					{
						cmds.add(cmd);
					}
				}
				else
				{
					cmds.add(command);
				}
			}
			else 
			{
				// Elsewhere the whole trimmed text is a single -c argument, so the shell itself
				// handles pipes, quoting and redirection.
				cmds.add("/bin/sh");
				cmds.add("-c");
				cmds.add(command);
			}
			ProcessBuilder pb = new ProcessBuilder(cmds);
			process = pb.start();
			in = process.getInputStream();

			// Each stream is drained on its own thread, so the child cannot stall on a full pipe
			// while this thread polls.
			Worker infoworker = new Worker(process.getInputStream(),vals);
			Worker errorworker = new Worker(process.getErrorStream(),new ArrayList<String>());
			infoworker.start();
			errorworker.start();
			while(!isFinished)
			{
				try
				{
					// exitValue throws IllegalThreadStateException while the process is running;
					// that resets the flag and waits one second before the next check.
					isFinished = true;
					process.exitValue();
				}
				catch(IllegalThreadStateException e)
				{
					isFinished = false;
					Thread.sleep(1000);
				}
			}
			// Waiting for the stdout worker puts any lines still buffered after exit into vals
			// before they are joined. The stderr worker is not awaited.
			infoworker.join();
			for (String val : vals)
			{
				// Each line gets a trailing newline, so lines "a" and "b" give "a\nb\n", and no
				// output gives "".
				sb.append(val).append("\n");
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// The exception is rethrown after printing, so callers see the failure; finally still
			// closes the streams and destroys the process.
			throw e;
		}finally{
			try {

				if (in != null)
					in.close();
				if (process != null)
					process.getOutputStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null)
				process.destroy();
			process=null;
		}
		System.out.println(sb.toString());
		return sb.toString();
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getHost()
	 */
	@Override
	public String getHost()
	{
		return null;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getPassword()
	 */
	@Override
	public String getPassword()
	{
		return null;
	}

	public ArrayList<String> getStandardOutput(String path,String[] commands) throws Exception
	{
		ArrayList<String> vals = new ArrayList<String>();
		Process process = null;
		InputStream inputStreamReader = null;
		// The 30 second budget is measured from before the process starts.
		long startTime=System.currentTimeMillis();
		long timeLimit=30000;
		boolean isFinished = false;
		try
		{
			ArrayList<String> cmds = new ArrayList<String>();
			String os = System.getProperty("os.name").toLowerCase();
			if(os.indexOf("windows")!=-1)
			{
				cmds.add("cmd");
				cmds.add(" /c");
			}
			else 
			{
				cmds.add("/bin/sh");
				cmds.add("-c");
			}
			for(String s:commands)
			{
				cmds.add(s);
			}
			System.out.println(cmds);
			ProcessBuilder pb = new ProcessBuilder(cmds);
			// path becomes the working directory and must be non-null here, since new File(null)
			// throws.
			pb.directory(new File(path));
			process = pb.start();
			inputStreamReader = process.getInputStream();

			Worker infoworker = new Worker(process.getInputStream(),vals);
			Worker errorworker = new Worker(process.getErrorStream(),new ArrayList<String>());
			infoworker.start();
			errorworker.start();
			while(true)
			{
				// The time limit is checked before the exit flag. A process still running after 30
				// s returns the lines read so far, the workers are flagged to stop, and finally
				// destroys the process.
				if(System.currentTimeMillis()-startTime >= timeLimit)
				{
					infoworker.interrupt();
					errorworker.interrupt();
					System.out.println("Timeout,ready for destroy");
					System.out.println("Output:"+vals);
					return vals;
				}
				else if(isFinished)
				{
					// Waits at most another 30 s for the stdout worker to reach end of stream.
					infoworker.join(timeLimit);
					// This return still runs finally, which closes stdout and destroys the
					// process.
					return vals;
				}
				try
				{
					// For a command that ends after 2.5 s, the polls at 0, 1 and 2 s find it
					// running and the poll at 3 s sets isFinished, so the next pass joins the
					// worker and returns.
					isFinished = true;
					process.exitValue();
				}
				catch(IllegalThreadStateException e)
				{
					isFinished = false;
					Thread.sleep(1000);
				}
			}

		} 
		catch (IOException e) 
		{
			// Only IOException is absorbed here, returning whatever was read; InterruptedException
			// and other exceptions propagate.
			e.printStackTrace();
		}
		finally
		{
			if(inputStreamReader!=null)
			{
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(process!=null)
			{
				process.destroy();
			}
		}
		return vals;
	}

	public ArrayList<String> getStandardOutput(String home,String command) throws Exception 
	{
		ArrayList<String> vals = new ArrayList<String>();
		Process process = null;
		InputStream inputStreamReader = null;
		long startTime=System.currentTimeMillis();
		long timeLimit=30000;
		boolean isFinished = false;
		try 
		{
			command = command.trim();
			ArrayList<String> cmds = new ArrayList<String>();
			String os = System.getProperty("os.name").toLowerCase();
			if(os.indexOf("windows")!=-1)
			{
				cmds.add("cmd");
				cmds.add(" /c");
				if(command.indexOf(" ")!=-1)
				{
					String[] commands = command.split(" ");
					for(String cmd:commands)
					{
						cmds.add(cmd);
					}
				}
				else
				{
					cmds.add(command);
				}
			}
			else 
			{
				cmds.add("/bin/sh");
				cmds.add("-c");
				cmds.add(command);
			}
			ProcessBuilder pb = new ProcessBuilder(cmds);
			// When home is null the child inherits this process's working directory.
			if(home!=null)
				pb.directory(new File(home));
			process = pb.start();
			inputStreamReader = process.getInputStream();
			Worker infoworker = new Worker(process.getInputStream(),vals);
			Worker errorworker = new Worker(process.getErrorStream(),new ArrayList<String>());
			infoworker.start();
			errorworker.start();
			while(true)
			{
				if(System.currentTimeMillis()-startTime >= timeLimit)
				{
					infoworker.interrupt();
					errorworker.interrupt();
					System.out.println("Timeout,ready for destroy");
					System.out.println("Output:"+vals);
					return vals;
				}
				else if(isFinished)
				{
					infoworker.join(timeLimit);
					return vals;
				}
				try
				{
					isFinished = true;
					process.exitValue();
				}
				catch(IllegalThreadStateException e)
				{
					isFinished = false;
					Thread.sleep(1000);
				}
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}finally
		{
			if(inputStreamReader!=null)
			{
				try 
				{
					inputStreamReader.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			if(process!=null)
			{
				process.destroy();
			}
		}
		return vals;
	}

	/**
	 * Runs the command in the current working directory.
	 */
	public ArrayList<String> getStandardOutput(String command) throws Exception {
		return getStandardOutput(null,command);
	}
	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getUser()
	 */
	@Override
	public String getUser()
	{
		return null;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#isConnected()
	 */
	@Override
	public boolean isConnected()
	{
		// Local execution needs no connection, so this is fixed at true, and both login forms
		// report false.
		return true;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String, int, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean login(String host, int port, String userName, String password) throws Exception
	{
		return false;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean login(String protocol, String host, int port, String userName, String password, String specialKey) throws Exception
	{
		return false;
	}
	
	/**
	 * Copies each line of one stream into the list it was given, echoing it to the console, until
	 * end of stream or until interrupt sets the stop flag. Read errors end the thread silently.
	 */
	public class Worker extends Thread
	{
		InputStream in=null;
		ArrayList<String> contents;
		boolean isFinished = false;
		public Worker(InputStream in,ArrayList<String> contents)
		{
			this.in = in;
			this.contents=contents;
		}
		@Override
		public void run()
		{
			try
			{
				InputStreamReader is = new InputStreamReader(in);
				BufferedReader br = new BufferedReader(is);
				String line = null;
				// The flag is checked only after readLine returns. A line read after interrupt is
				// therefore dropped, and a read blocked on the stream is not cut short by the
				// flag.
				while ((line = br.readLine()) != null&&!isFinished)
				{
					contents.add(line);
					System.out.println(line);
				}
			}
			catch(Exception e){}
		}
		@Override
		public void interrupt()
		{
			// Sets the flag before the normal interrupt so the read loop ends at its next check.
			isFinished=true;
			super.interrupt();
		}
	}

}
