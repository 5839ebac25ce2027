package com.flurry.android;

import android.content.Context;

/**
 * Runnable wrapper around the agent's session start code
 *
 */
final class AgentStarter implements Runnable {
    /**
     * Agent reference -- to allow call back
     */
    private FlurryAgent agent;
    
    /**
     * Context passed to the agent
     */
    private Context context;
    
    /**
     * Flag passed to the agent
     */
    private boolean flag;

    /**
     * Constructor
     * 
     * @param agent Parent agent object
     * @param context Context reference
     * @param flag 
     */
    AgentStarter(FlurryAgent agent, Context context, boolean flag) {
        this.agent = agent;
        this.context = context;
        this.flag = flag;
    }
    
    /**
     * Start running
     */
    @Override
    public final void run() {
        // The initialize step runs only while initialized is false; the startSession call below
        // runs on every pass.
        if (!agent.initialized) {
            FlurryAgent.initialize(agent, context);
        }

        // Runs after the optional step above, so that step is always done first when it is needed.
        FlurryAgent.startSession(agent, context, flag);
    }
}
