/*
 * Static wrapper around the Scoreloop client that uploads scores, submits user details and pages
 * through leaderboards, reporting progress through the shared state field. init builds the client,
 * session and controllers and moves state to eStateReady. Each request method starts only from
 * eStateReady and switches state to a busy value: eStateWriting, eStateTicking or eStateReading.
 * Further requests are refused until state is set back to eStateReady, which nothing in this class
 * does after init. downloadScores passes the caller's arrays on through the static read fields,
 * and the paging methods reuse the range and search list it set.
 */
package com.dorbeno.j2me.game;

import android.content.Context;

import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Range;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

abstract class ScoreloopManager {
   
    private static Client client;
   
    //Scores we're reading
    static public int[] readScores;
    /**
     * Each call to downloadScores replaces these with the caller's arrays; they are null before
     * the first call.
     */
    static public int[] readTimes;
    static public String[] readNames;
    static public int[] readTableStart;
       
    /**
     * Values for state; eStateFacebookConnecting takes 4, so the fourteen values 0 to 13 are all
     * distinct.
     */
    public static final int eStateInvalid = 0;
    public static final int eStateReady = 1;
    public static final int eStateReading = 2;
    public static final int eStateWriting = 3;
    public static final int eStateReadSuccess = 5;
    public static final int eStateReadFail = 6;
    public static final int eStateReadCancel = 7;
    public static final int eStateWriteSuccess = 8;
    public static final int eStateWriteFail = 9;
    public static final int eStateWriteCancel = 10;
    public static final int eStateFacebookConnectSuccess = 11;
    public static final int eStateFacebookConnectFail = 12;
    public static final int eStateTicking = 13;
    public static final int eStateFacebookConnecting = 4;
    static public int state = eStateInvalid;
       
    /**
     * Values for failReason, which init resets to eReasonNone.
     */
    public static final int eReasonNone = 0;
    public static final int eReasonNetworkError = 1;
    public static final int eReasonRequestCancel = 2;
    public static final int eReasonEmailTaken = 3;
    public static final int eReasonEmailInvalidFormat = 4;
    public static final int eReasonUsernameTaken = 5;
    public static final int eReasonInvalidCredentials = 6;
    static public int failReason = eReasonNone;
   
 
    public static boolean resetSessionRequest;
 
  
    /**
     * Score, scores and user controllers built on the client's session in init; null until then.
     */
    private static ScoreloopControllers controllers;

       

    /**
     * Runs only while client is null. The controllers' invalid flag decides whether state reaches
     * eStateReady. Any exception is swallowed and leaves state unchanged, which is eStateInvalid
     * on a first call.
     */
    public static void init(Context context, String gameID, String gameSecret) { 
    	if(client == null) {
    		try {
	    		client = new Client(context, gameID, gameSecret, null);
	
	    	    // Game modes 0 and 1 are registered (a Range is start, length); the level passed to uploadScore and
	    	    // downloadScores is used directly as the mode.
	    	    client.setGameModes(new Range(0, 2));
	    	    
	    	    Session session = client.getSession();
	    	    controllers = new ScoreloopControllers(session);
	
	            if (client != null && session != null && controllers != null) {
	                if (!controllers.invalid) {
	                    state = eStateReady;
	                }
	            }
	
	            cancelRequest = false;
	            resetSessionRequest = false;
	            failReason = eReasonNone;
    		}
			catch(Exception e) {}
    	}
    }

   public  static boolean cancelRequest;

    /**
     * Submits only from eStateReady and skips a value of 0. The level becomes the Scoreloop mode,
     * so it has to be 0 or 1 to fall in the range registered in init; minor is sent as the minor
     * result.
     */
    public static void uploadScore(int value, int minor, int level) {
        if (state == eStateInvalid) {
        }
        else if (state == eStateReady) {
            if (value == 0) {
            }
            else {
                checkResetSession();
                com.scoreloop.client.android.core.model.Score score = new com.scoreloop.client.android.core.model.Score(new Double(value), null); // second parameter is the score's context, left empty
                score.setMinorResult(new Double(minor));
                score.setMode(level);
                controllers.scoreController.submitScore(score);
                state = eStateWriting;
            }
        }
        else {
        }
    }

 

    /**
     * Changes the session user's login and submits the user; like the other requests it does
     * nothing outside eStateReady.
     */
    public static void updateUserName(String newName) {
        if (state == eStateReady) {
            checkResetSession();
            final User user = client.getSession().getUser();
            user.setLogin(newName);
            controllers.userController.submitUser();
            state = eStateWriting;
        }
        else {
        }
    }

   
    /**
     * Same flow as updateUserName, applied to the e-mail address.
     */
    public static void updateEmailAddress(String newEmail) {
        if (state == eStateReady) {
            checkResetSession();
            final User user = client.getSession().getUser();
            user.setEmailAddress(newEmail);
            controllers.userController.submitUser();
            state = eStateWriting;
        }
        else {
        }
        
    }
   
    /**
     * Changes only the local user object, with no submit and no state check; it needs a successful
     * init because client is dereferenced.
     */
    public static void setUserNameLocal(String newName) {
    	final User user = client.getSession().getUser();
        user.setLogin(newName);
    }
    
    public static void setEmailAddressLocal(String newEmail) {
    	final User user = client.getSession().getUser();
        user.setEmailAddress(newEmail);
    }

    /**
     * Resubmits the session user unchanged and moves state to eStateTicking rather than
     * eStateWriting.
     */
    public static void tickUser() {
        if (state == eStateReady) {
            checkResetSession();    
            controllers.userController.submitUser();
            state = eStateTicking;
        }
        else {
        }
    }

   
    /**
     * Returns false unless state is eStateReady. The page length equals result_scores.length, so a
     * 10-entry array asks for 10 scores. categoryOfScores 0 picks the last 24 hours, 1 the user's
     * country, and 2 or any other value the global list. myScorePage loads the range around the
     * session user; otherwise the range starts at rank 1.
     */
    public static boolean downloadScores(int[] result_scores, int[] result_times, String[] result_names, int[] result_tablestart, int level, boolean myScorePage, int categoryOfScores) {
        if (state == eStateInvalid) {
            return false;
        }
        if (state != eStateReady) {
            return false;
        }

        checkResetSession();
 
        Session session = client.getSession();
        
        //Set the data arrays
        readScores = result_scores;
        readTimes = result_times;
        readNames = result_names;
        readTableStart = result_tablestart;
        
        int singlescore_requestSize = result_scores.length;
         
        controllers.scoresController.setRangeLength(singlescore_requestSize);
        controllers.scoresController.setMode(level);
        SearchList searchList = SearchList.getGlobalScoreSearchList();
        
        if (categoryOfScores==0)
        	searchList = SearchList.getTwentyFourHourScoreSearchList();
        else if (categoryOfScores==1)
        	searchList = SearchList.getUserCountryLocationScoreSearchList();
        else if (categoryOfScores==2)
        	searchList = SearchList.getGlobalScoreSearchList();
        
        controllers.scoresController.setSearchList(searchList); 
 
       //Setup rank page if requested
        if (myScorePage)
        	controllers.scoresController.loadRangeForUser(client.getSession().getUser());
        else
        	controllers.scoresController.loadRangeAtRank(1);

        state = eStateReading;
        
        return true;
    }
    
	//Whether a further page of scores follows the loaded one
	static public boolean hasNextPage() {
		return controllers.scoresController.hasNextRange();
	}
	
	//Whether a page of scores precedes the loaded one
	static public boolean hasPreviousPage() {
		return controllers.scoresController.hasPreviousRange();
	}
	
	/**
	 * Loads the next range with the length, mode and search list set by downloadScores; there is
	 * no state check, but state still becomes eStateReading.
	 */
	static public void downloadNextPage() {
		controllers.scoresController.loadNextRange();
        state = eStateReading;
	}
	
	static public void downloadPreviousPage() {
		controllers.scoresController.loadPreviousRange();
        state = eStateReading;
	}


    private static void checkResetSession() {
    }
       
    /**
     * Requires init to have created client.
     */
    public static User getCurrentUser() {
        Session session = client.getSession();
        return session.getUser();       
    }

   
    /**
     * Checks state, client and session in turn, so it can be called before init or after a failed
     * init.
     */
    public static boolean isSessionAuthenticated() {
        if (state == eStateInvalid) {
            return false;
        }
        if (client == null) {
            return false;
        }
        Session session = client.getSession();
        if (session == null) {
            return false;
        }
        else {
            return session.isAuthenticated();
        }
    }

    public static boolean isConnectedToFacebook() {
        return false;    
    }
   
    public static void facebookConnect() {
        if (state != eStateReady) {
        }
        else {
       
        }
    }

    public static void debugPrintUserDetails(User user) {
     
    }
}
