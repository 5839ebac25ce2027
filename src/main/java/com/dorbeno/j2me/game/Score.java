/*
 * Holds one scoreboard entry; compareTo is negative when this entry has more points, so higher
 * scores order first.
 */
package com.dorbeno.j2me.game;

/**
 * Super-simple scoreboard entry class.
 */

class Score
{
	public String name;
	public int points;
	public int time;
	
	public Score(int _points,int _time)
	{
		points = _points;
		time = _time;
	}

	public int compareTo(final Object comparator)
	{
	    final Score other = (Score) comparator;
	    return other.points - points;
	}
}
