/*
 * Keeps several hiscore lists, each a Vector of Score entries, and builds a form-encoded score
 * submission body with an HTTP POST helper. The constructor fills every table with cMaxScores zero
 * entries. addHiscore then replaces the last entry and shell-sorts the table, so the order follows
 * Score.compareTo. saveHiscores and loadHiscores share one binary layout, so a stream written by
 * one can be read by the other. The static modified flag is raised by every mutation and cleared
 * here only by loadHiscores.
 */
package com.dorbeno.j2me.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

class HiscoreTable
{
	public static final int cMaxScores=8;
	public static int numTables=4;
	
	private Vector[] levelScores=null;
	public static boolean modified=false;
	
	/**
	 * Insertion sort over the elements at startIndex, startIndex+increment and so on. Each element
	 * is swapped backward while its compareTo against its predecessor is zero or negative, so
	 * equal entries also move ahead.
	 */
	private static void SORT_segmentedInsertionSort(Vector v, int increment, int startIndex) {
		Score item, item2;
		for (int index = startIndex + increment; index < v.size(); index += increment) {
			for (int index2 = index; index2 >= increment; index2 -= increment) {
				item = (Score)v.elementAt(index2);
				item2 = (Score)v.elementAt(index2 - increment);
				if (item.compareTo(item2) > 0) {
					break;
				} else SORT_swap(v, index2, index2 - increment);
			}
		}
	}

	public static void SORT_shellSort(Vector v) {
		// Gaps halve from size/2 down to 1; for 8 entries that is 4, 2, 1. The final gap of 1 is a
		// plain insertion sort, which leaves the whole table ordered.
		for (int increment = v.size() / 2; increment > 0; increment /= 2) {
			for (int startIndex = 0; startIndex < increment; startIndex++) {
				SORT_segmentedInsertionSort(v,increment,startIndex);
			}
		}
	}

	/*
	 * Swap elements in a vector. 
	 */
	private static void SORT_swap(Vector v,int i,int j) {
		Object temp = v.elementAt(i);
		v.setElementAt(v.elementAt(j),i);
		v.setElementAt(temp, j);
	}


	public HiscoreTable(int _numTables)
	{
		// This field is static, so the newest table sets it; saveHiscores writes each instance's own
		// count.
		numTables=_numTables;
		levelScores=new Vector[numTables];
		for(int t=0;t < numTables;t++)
		{
			levelScores[t]=new Vector();
			for(int i=0;i < cMaxScores;i++)
			{
				// Zero placeholders keep each table at cMaxScores entries, so isHiscore and
				// addHiscore always find a last entry.
				Score score=new Score(0,0);

				levelScores[t].addElement(score);
			}
		}
		HiscoreTable.modified=true;
	}
	/* Creates a default hiscore table from the given names, scores and times */
	public void makeDefaultTable(int tables, String[] defaultNames, int[][] defaultScores, int[][] defaultTimes)
	{
		// tables must not exceed the count given to the constructor, and each defaultScores[t] and
		// defaultTimes[t] needs at least defaultNames.length values. The table's size becomes
		// defaultNames.length, and entries stay in the given order, unsorted.
		for(int t=0;t < tables;t++)
		{
			levelScores[t].removeAllElements();
			for(int i=0;i < defaultNames.length;i++)
			{
				int points=defaultScores[t][i];
				Score score=new Score(points, defaultTimes[t][i]);
				score.name=defaultNames[i];
				levelScores[t].addElement(score);
			}
		}
		HiscoreTable.modified=true;
	}


	public int getNumScores(int table)
	{
		return levelScores[table].size();
	}

	public int getScore(int table,int position)
	{
		return ((Score)levelScores[table].elementAt(position)).points;
	}

	public void setScore(int table, int position,int score)
	{		
		((Score)levelScores[table].elementAt(position)).points=score;
		HiscoreTable.modified=true;		
	}

	public int getTime(int table,int position)
	{
		return ((Score)levelScores[table].elementAt(position)).time;
	}

	public void setTime(int table, int position,int time)
	{		
		((Score)levelScores[table].elementAt(position)).time=time;
		HiscoreTable.modified=true;		
	}

	public String getName(int table, int position)
	{
		return ((Score)levelScores[table].elementAt(position)).name;
	}

	public void setName(int table, int position,String name)
	{		
		((Score)levelScores[table].elementAt(position)).name=name;
		HiscoreTable.modified=true;		
	}

	public boolean isHiscore(int table, int score)
	{
		// Compares against the last position, the one addHiscore replaces. An empty table throws,
		// since index -1 is out of range.
		int last_in_table=getScore(table,getNumScores(table)-1);
		if(score > last_in_table) return true;
		return false;
	}

	public int getHiscorePlace(int table, int score)
	{
		for(int i=0;i < getNumScores(table);i++)
		{
			// Returns the first position whose stored score is strictly lower, so a tie lands
			// after existing equal scores; -1 means no position qualifies.
			if(score > getScore(table,i)) return i;
		}
		return -1;
	}

	public int getLowestScore(int table)
	{
		// Starting bound: an empty table, or one whose scores all reach this value, returns it
		// unchanged.
		int score=999999999;

		for(int i=0;i < getNumScores(table);i++)
		{
			if(score > getScore(table,i))
			{
				score=getScore(table,i);
			}
		}
		return score;
	}

	public int getLowestPlace(int table)
	{
		// The strict comparison keeps the earliest of several equal lowest scores; place stays -1
		// for an empty table.
		int score=999999999; int place=-1;

		for(int i=0;i < getNumScores(table);i++)
		{
			if(score > getScore(table,i))
			{
				place=i; score=getScore(table,i); 
			}
		}
		return place;
	}

	public String createHiscoreURL(int points, String name)
	{
		// Both arguments are ignored; every call returns the same fixed address.
		return "http://staging.hiscores.example/scores/submitScore";
	}
	public String createHiscoreContent(int points, String name)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("cid=");
		buffer.append("&gid=YOUR_GAME_ID");
		buffer.append("&lat=0");
		buffer.append("&lng=0");
		buffer.append("&msg=");
		// the name is user input and must not be able to add or override parameters
		if(name==null) {buffer.append(name);}
		else
		{
			try {buffer.append(URLEncoder.encode(name, "UTF-8"));}
			catch(UnsupportedEncodingException e) {buffer.append(name);}
		}
		buffer.append("&");
		buffer.append("token=YOUR_GAME_TOKEN");
		buffer.append("&total=");
		buffer.append(points);
		buffer.append("&uid=YOUR_USER_ID");

		return buffer.toString();
	}

	public void addHiscore(int table, int points, int time, String name)
	{
		// overwrite the lowest entry, then re-sort the table
		Score score=(Score)levelScores[table].elementAt(getNumScores(table)-1);

		// Only position size-1 is replaced, so callers should check isHiscore first; without that
		// check a lower score would still replace the previous last entry.
		score.points=points;
		score.name=name;
		score.time = time;
		SORT_shellSort(levelScores[table]);
		HiscoreTable.modified=true;
	}

	private InputStream doPost(String urlString, String content) throws IOException {
		// Prepare a request object
		URL url = new URL(urlString);
		HttpURLConnection con = (HttpURLConnection) url.openConnection(); 
		//set to POST
		con.setRequestMethod("POST"); 
		// Request method and headers must be set before connect, and setDoOutput(true) is what
		// permits getOutputStream.
		con.setRequestProperty("Content-Length",""+Integer.toString(content.getBytes().length));

		con.setDoOutput(true); con.setDoInput(true);
		con.connect();
		OutputStream out = con.getOutputStream();
		byte buff[] = content.getBytes("UTF8");
		out.write(buff);
		// The output stream is closed before getInputStream, which completes the exchange and
		// returns the response body for the caller to read and close.
		out.flush(); out.close();
		// Send the request
		return con.getInputStream();	
	}

	public void saveHiscores(DataOutputStream dataStream) throws IOException
	{
		try
		{
			//Save numTables
			dataStream.writeInt(levelScores.length);

			for(int t = 0; t < levelScores.length; t++)
			{
				//Save numScores per table
				int num = getNumScores(t);
				dataStream.writeInt(num);
				for(int i=0; i<num; i++)
				{
					Score score = (Score)levelScores[t].elementAt(i);

					dataStream.writeInt(score.points);
					dataStream.writeInt(score.time);
					// writeUTF prefixes a two-byte length, so writing a zero short for a null name
					// makes readUTF in loadHiscores return an empty string.
					if(score.name!=null) {dataStream.writeUTF(score.name);}
					else                 {dataStream.writeShort(0);}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Reads the hiscores from the DataInputStream inputStream and fills
	 * this HiscoreTable object.
	 */
	protected void loadHiscores(DataInputStream inputStream) throws IOException
	{
		//read numTables
		int nTables = inputStream.readInt();
		// nTables must not exceed levelScores.length or the array index fails; tables beyond
		// nTables keep their current entries.
		for( int t = 0; t < nTables; t++ )
		{
			//Load scores for a table
			int num = inputStream.readInt();
			levelScores[t].removeAllElements();

			// num need not equal cMaxScores, so the table takes whatever size was saved. Fields
			// are read in the exact order saveHiscores wrote them: points, time, then name.
			for(int i=0; i<num; i++)
			{
				int pts = inputStream.readInt();
				int time = inputStream.readInt(); 
				//load name
				Score score = new Score( pts, time);
				String name = inputStream.readUTF();
				score.name=name;

				levelScores[t].addElement(score);
			}
		}
		// Cleared because memory now matches the stream just read.
		HiscoreTable.modified=false;
	}
}
