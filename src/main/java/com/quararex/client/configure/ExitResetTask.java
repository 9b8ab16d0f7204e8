/*
 * Clears ConfigureApp's exiting flag on the timer thread once the double-press window ends.
 */
package com.quararex.client.configure;

import java.util.TimerTask;

final class ExitResetTask extends TimerTask 
{
	final ConfigureApp owner;

    ExitResetTask(ConfigureApp configureApp)
    {
        super();
        owner = configureApp;
    }
    
    @Override
	public final void run()
	{
    	owner.exiting=false;
	}
}
