package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;

class GameObj 
{
	/*
	 ===============================================================================
	 CONSTS
	 ===============================================================================
	*/
	// general
	public static final int	cfpWaterHeight			= FixedPoint.stringToFP( "2.0" );
	
	// movement
	public static final int 		cfpSafeWaterHeight		=  cfpWaterHeight+ ( 32 << 12 );

	// evading
	public static final int			cfpDefaultEvadeSharkRange = FixedPoint.stringToFP( "25" );

	// birds, boats, buoys and mines
	public static final int			cfpBirdSeeSharkRangeX	= FixedPoint.stringToFP( "15" );
	public static final int			cfpBirdSeeSharkRangeY	= FixedPoint.stringToFP( "3" );
	public static final int			cfpBoatBobbingRangeY	= FixedPoint.stringToFP( "0.25" );
	public static final int			cfpBoatBobbingRangeRot	= FixedPoint.stringToFP( "2.0" );
	public static final int			cfpBoatBobbingRate		= FixedPoint.stringToFP( "100" );
	public static final int			cfpBuoyBobbingRangeY	= FixedPoint.stringToFP( "0.5" );
	public static final int			cfpBuoyBobbingRangeRot	= FixedPoint.stringToFP( "4.0" );
	public static final int			cfpBuoyBobbingRate		= FixedPoint.stringToFP( "100" );
	public static final int			cfpBoatMaxJoltRange		= FixedPoint.stringToFP( "1.0" );
	public static final int			cfpBoatJoltTime			= FixedPoint.stringToFP( "1.0" );
	public static final int			cfpMineBobbingRangeY	= FixedPoint.stringToFP( "0.5" );
	public static final int			cfpMineBobbingRate		= FixedPoint.stringToFP( "100" );
	public static final int			cfpPelicanBobbingRangeY	= FixedPoint.stringToFP( "0.2" );
	public static final int			cfpPelicanBobbingRate	= FixedPoint.stringToFP( "100" );
	public static final int			cfpPelicanFlySpeedXMin	= FixedPoint.stringToFP( "5" );
	public static final int			cfpPelicanFlySpeedXMax	= FixedPoint.stringToFP( "6" );
	public static final int			cfpPelicanFlySpeedYMin	= FixedPoint.stringToFP( "4" );
	public static final int			cfpPelicanFlySpeedYMax	= FixedPoint.stringToFP( "5" );
	public static final int			cfpBigBirdBobbingRangeY	= FixedPoint.stringToFP( "0.4" );
	public static final int			cfpBigBirdBobbingRate	= FixedPoint.stringToFP( "200" );

	// toxic barrels
	public static final int cfpToxicBarrelSpawnTime		= (int) ( 4294967296L / GameObj.cfpToxicBarrelSpawnRate );

	// static stuff
	public static GameLogic		game = null;
	
	/*
	 ===============================================================================
	 VARS
	 ===============================================================================
	*/
	// state
	public int objType;
	public int animSet;
	public int animState;
	public int aiState;
	public int [] fpPos = new int[ 2 ];
	public int [] fpVel = new int[ 2 ];

	// ai fixedpoint stuff
	public int fpRot;
	public int fpEvadeTimer;
	public int fpEvadeDisableTimer;
	public int fpJoltScale;
	public int fpJoltPhase;
	public int fpFireDelay;
	public int [] fpAIHomePos = new int[ 2 ];
	public int fpAIWanderPhaseY;
	public int fpAIMaxChaseRange;
	public int fpPuffTimer;
	public int aiMiscData;
	public int fpAIMiscTimer;
	public int fpShoalRotPhase;
	public int fpAnimScaleRate;

	// ai
	public int shoal , spawner, compoundObjType;
	public GameObj aiTargetObj;
	public boolean onCeiling, facingLeft;

	/*
	 ===============================================================================
	 AI
	 ===============================================================================
	*/
	public void aiGotoStateSimpleAttack()
	{
		aiState = 10;
		nextAnimState( 14 );
	}

	public void aiGotoStateCrabAttack()
	{
		aiState = 11;
		nextAnimState( 15 );
	}

	public void aiGotoStateFlyAway()
	{
		// flee from the shark!
		aiState = 8;
		nextAnimState( 11 );

		int vx = GameLogic.randRange( cfpPelicanFlySpeedXMin , cfpPelicanFlySpeedXMax );
		int vy = GameLogic.randRange( cfpPelicanFlySpeedYMin , cfpPelicanFlySpeedYMax );
		fpVel[ 0 ] = facingLeft ? -vx : vx;
		// animSet 10 flies the opposite way to the other birds for the same facing.
		if( animSet == 10 ) fpVel[ 0 ] = - fpVel[ 0 ];
		fpVel[1] = -vy;

		// animSet 31 does not climb. It keeps its current height as the bobbing centre and
		// restarts the bob at a random phase. State 8 then bobs it around that height.
		if( animSet == 31 )
		{
			fpAIHomePos[ 1 ] = fpPos[ 1 ];
			fpAnimScaleRate =  65536;
			fpAIWanderPhaseY = GameLogic.randAngle();
			fpVel[ 1 ] = 0;
		}
	}

	public void aiGotoStateProjectileFly( )
	{
		aiState = 12;
	}

	public void aiGotoStateBossControl( )
	{
		aiState = 13;
	}

	public void aiGotoStateFallFromCeiling( )
	{
		aiState = 14;
		nextAnimState( 2 );
		onCeiling = false;
	}

	/**
	 * This runs the per-frame behaviour for the current aiState. objType 1 is the player and uses
	 * its own update. All other objects first count down their fire delay, then act on aiState and
	 * animSet.
	 */
	private void updateAIState()
	{
		if( objType == 1 )
			updatePlayer();
		else 
		{
			// Counting down with a clamp at exactly 0 lets the `fpFireDelay == 0` tests treat 0 as
			// "ready to fire".
			if ( fpFireDelay > 0 ) 
				fpFireDelay = ( ( fpFireDelay - GameApp.fp_deltatime ) > 0 ) ? ( fpFireDelay - GameApp.fp_deltatime ) : 0;

			switch( aiState )
			{
				case 1:
				{
					int scale;  // item specific code
					switch( animSet )
					{
						case 10://PELICAN
						{
							int y_delta;

							scale = FixedPoint.sinLut( fpAIWanderPhaseY );

							// Fixed-point values use 16 fractional bits, so 65536 is 1.0 and 2 <<
							// 16 is 2.0. Angles are 24-bit: 0x1000000 is one full turn, and every
							// phase is masked back into that range after it advances.
							if ( ( ( ( scale ^ cfpPelicanBobbingRangeY ) & 0x8000000 ) != 0 ) )	// signs differ?
								y_delta = -(int) ( ( (long) -scale * (long) cfpPelicanBobbingRangeY ) >> 16 );
							else
								y_delta = (int) ( ( (long) scale * (long) cfpPelicanBobbingRangeY ) >> 16 );

							fpPos[ 1 ] = fpAIHomePos[ 1 ] + y_delta;

							scale = cfpPelicanBobbingRate;
							if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpAIWanderPhaseY += -(int) ( ( (long) -scale * (long) GameApp.fp_deltatime ) >> 16 );

							else
								fpAIWanderPhaseY += (int) ( ( (long) scale * (long) GameApp.fp_deltatime ) >> 16 );

							fpAIWanderPhaseY &= 0xFFFFFF;

							// "see" the shark?
							int rangeX = cfpBirdSeeSharkRangeX;
							int rangeY = cfpBirdSeeSharkRangeY;
							int distX = fpPos[ 0 ] - game.player.fpPos[ 0 ];
							int distY = fpPos[ 1 ] - game.player.fpPos[ 1 ];

							// abs()
							distX = ( distX < 0 ) ? -distX : distX;
							distY = ( distY < 0 ) ? -distY : distY;

							if( distX < rangeX && distY < rangeY )
								aiGotoStateFlyAway();
							break;
						}

						//////////////////////////////////////////////////////////////////////////////////
						case 15://BOAT
						case 22:
						{
							int y_delta;

							scale = FixedPoint.sinLut( fpAIWanderPhaseY );

							if ( ( ( ( scale ^ cfpBoatBobbingRangeY ) & 0x8000000 ) != 0 ) )	// signs differ?
								y_delta = -(int) ( ( (long) -scale * (long) cfpBoatBobbingRangeY ) >> 16 );
							else
								y_delta = (int) ( ( (long) scale * (long) cfpBoatBobbingRangeY ) >> 16 );

							fpPos[ 1 ] = fpAIHomePos[ 1 ] + y_delta;

							// Adding 4194304 (0x400000, a quarter turn) offsets the tilt from the
							// bob by 90 degrees. The tilt is then steepest at mid-height, not at
							// the top and bottom.
							scale = FixedPoint.sinLut(fpAIWanderPhaseY + 4194304 & 0xFFFFFF);

							if ( ( ( ( scale ^ cfpBoatBobbingRangeRot ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpRot = (int) ( ( (long) -scale * (long) cfpBoatBobbingRangeRot ) >> 16 );
							else
								fpRot = -(int) ( ( (long) scale * (long) cfpBoatBobbingRangeRot ) >> 16 );

							fpRot &= 0xFFFFFF;

							scale = cfpBoatBobbingRate;
							if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpAIWanderPhaseY += -(int) ( ( (long) -scale * (long) GameApp.fp_deltatime ) >> 16 );
							else
								fpAIWanderPhaseY += (int) ( ( (long) scale * (long) GameApp.fp_deltatime ) >> 16 );

							fpAIWanderPhaseY &= 0xFFFFFF;
						
							// do a little boat jolt!
							if( fpJoltPhase > 0 )
							{
								// fpJoltPhase counts down toward 0, so y_joltoff grows as the jolt
								// plays out. Shifting it left by 7 maps 1.0 (65536) to 0x800000,
								// which is half a turn. Over the jolt the sine rises from 0 to a
								// peak and falls back to 0, so the boat ends where it started.
								int y_joltoff = (int) ( 65536 - fpJoltPhase );

								scale = FixedPoint.sinLut( y_joltoff << 7 );

								int amp;
								if ( ( ( ( cfpBoatMaxJoltRange ^ fpJoltScale ) & 0x8000000 ) != 0 ) )	// signs differ?
									amp = -(int) ( ( (long) -cfpBoatMaxJoltRange * (long) fpJoltScale ) >> 16 );
								else
									amp = (int) ( ( (long) cfpBoatMaxJoltRange * (long) fpJoltScale   ) >> 16 );

								int y_delta2;
								if ( ( ( (scale^amp) & 0x8000000 ) != 0 ) )	// signs differ?
									y_delta2 = -(int) ( ( (long) -scale * (long) amp ) >> 16 );	
								else
									y_delta2 = (int) ( ( (long) scale * (long) amp ) >> 16 );

								fpPos[ 1 ] -= y_delta2;

								// With cfpBoatJoltTime at 1.0, the phase drains by 1.0 per unit of
								// fp_deltatime. A jolt starting at 1.0 therefore lasts one time
								// unit.
								scale = cfpBoatJoltTime;
								if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
									fpJoltPhase -= -(int)((-(long)scale * (long)GameApp.fp_deltatime) >> 16);
								else
									fpJoltPhase -=  (int) (((long)scale * (long)GameApp.fp_deltatime) >> 16);
						
								// Clamp at 0 so the jolt stops exactly and the `> 0` test above
								// turns it off.
								fpJoltPhase = ( fpJoltPhase > 0 ) ? fpJoltPhase : 0;
							}
						}
							break;

						//////////////////////////////////////////////////////////////////////////////////
						case 21:
							// This only applies with compoundObjType 2. It fires every 2.0 units,
							// and between shots it turns toward the player only while animState is
							// 1.
							if( compoundObjType == 2 )
							{
								if( fpFireDelay == 0 )
								{
									fpFireDelay = ( 2 << 16 );
									nextAnimState( 17 );
								}
								else
									if( animState == 1 )
									{
										// track player
										facingLeft = (game.player.fpPos[ 0 ] < fpPos[ 0 ]);
									}
							}
							break;

						//////////////////////////////////////////////////////////////////////////////////
						case 30://TOXIC BARREL
							// update toxic barrel
							fpAIMiscTimer += GameApp.fp_deltatime;
							if( fpAIMiscTimer > cfpToxicBarrelSpawnTime )
							{
								// reset
								fpAIMiscTimer = 0;

								// add cloud core
								GameScreen.effects.create( 24 , 1 , fpPos[ 0 ] , fpPos[ 1 ] );
							}

							// check collision
							checkToxicCloudCollisionVsShark();
							break;

						//////////////////////////////////////////////////////////////////////////////////
						case 24://BUOY
						{
							int y_delta;

							scale = FixedPoint.sinLut( fpAIWanderPhaseY );

							if ( ( ( ( scale ^ cfpBuoyBobbingRangeY ) & 0x8000000 ) != 0 ) )	// signs differ?
								y_delta = -(int) ( ( (long) -scale * (long) cfpBuoyBobbingRangeY ) >> 16 );
							else
								y_delta = (int) ( ( (long) scale * (long) cfpBuoyBobbingRangeY ) >> 16 );

							fpPos[ 1 ] = fpAIHomePos[ 1 ] + y_delta;

							scale = FixedPoint.sinLut(fpAIWanderPhaseY + 4194304 & 0xFFFFFF);

							if ( ( ( ( scale ^ cfpBuoyBobbingRangeRot ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpRot = (int) ( ( (long) -scale * (long) cfpBuoyBobbingRangeRot ) >> 16 );
							else
								fpRot = -(int) ( ( (long) scale * (long) cfpBuoyBobbingRangeRot ) >> 16 );

							fpRot &= 0xFFFFFF;

							scale = cfpBuoyBobbingRate;
							if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpAIWanderPhaseY += -(int) ( ( (long) -scale * (long) GameApp.fp_deltatime ) >> 16 );
							else
								fpAIWanderPhaseY += (int) ( ( (long) scale * (long) GameApp.fp_deltatime ) >> 16 );

							fpAIWanderPhaseY &= 0xFFFFFF;
						}
							break;

						//////////////////////////////////////////////////////////////////////////////////
						case 11://MINE
						case 35:
						{
							int y_delta;

							scale = FixedPoint.sinLut( fpAIWanderPhaseY );

							if ( ( ( ( scale ^ cfpMineBobbingRangeY ) & 0x8000000 ) != 0 ) )	// signs differ?
								y_delta = -(int) ( ( (long) -scale * (long) cfpMineBobbingRangeY ) >> 16 );
							else
								y_delta = (int) ( ( (long) scale * (long) cfpMineBobbingRangeY ) >> 16 );

							fpPos[ 1 ] = fpAIHomePos[ 1 ] + y_delta;

							scale = cfpMineBobbingRate;
							if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpAIWanderPhaseY += -(int) ( ( (long) -scale * (long) GameApp.fp_deltatime ) >> 16 );
							else
								fpAIWanderPhaseY += (int) ( ( (long) scale * (long) GameApp.fp_deltatime ) >> 16 );

							fpAIWanderPhaseY &= 0xFFFFFF;

							// A positive fpAIMiscTimer arms a countdown. When it reaches 0 the
							// mine destroys itself, and only once, because the timer is then held
							// at 0.
							if( fpAIMiscTimer > 0 ) 
							{
								fpAIMiscTimer -= GameApp.fp_deltatime;
								if( fpAIMiscTimer <= 0 )
								{
									fpAIMiscTimer = 0;
									mineSelfDestruct();
								}
							}
						}
							break;

						default:
							break;
					}
				}
					break;

				case 2:
					// Movement is chosen in priority order. Shoal membership comes first, then the
					// special animSets, and updateSimpleMovement is the fallback.
					if( shoal != -1 )
						updateShoalMovement();
					else
						if( animSet == 32 )
							updateRubberRingMovement();
						else
							if( ( ( animSet == 26 ) || ( animSet == 34 ) ) )
								updateCrabMovement();
							else
								updateSimpleMovement();

					checkEvade();
					break;

				case 3:
					if( objType == 5 )
					{
						// toggle between moving and holding position
						fpAIMiscTimer -= GameApp.fp_deltatime;
						if( fpAIMiscTimer <= 0 )
						{
							fpAIMiscTimer = ( 3 << 16 );
							// aiMiscData flips between 0 and 1 every 3.0 units. Movement toward
							// the target happens only while it is 0.
							aiMiscData = 1 - aiMiscData;
						}

						int distX = fpPos[ 0 ] - aiTargetObj.fpPos[ 0 ];
						int distY = fpPos[ 1 ] - aiTargetObj.fpPos[ 1 ];
						// Squared distance in 16.16, with each product shifted back by 16 so the
						// sum stays in the same scale as cfpDefaultMinChaseDist2.
						int dist2 = (int) ( ( (long) distX * (long) distX ) >> 16 ) + (int) ( ( (long) distY * (long) distY ) >> 16 );

						if( dist2 > cfpDefaultMinChaseDist2 && aiMiscData == 0 )
							goTowardsPoint( aiTargetObj.fpPos[ 0 ] , aiTargetObj.fpPos[ 1 ] , false );

						// fire a projectile
						if( fpFireDelay == 0 )
						{
							GameLogic.spawner.spawnProjectile( this );
							SoundBank.sfxPlay( 36 , false , 100 , 0 );
							fpFireDelay = ( 2 << 16 );
							nextAnimState( 16 );
						}

						// While animState is 3, the delay is held at 2.0, so the next shot's
						// countdown starts only once that animation ends.
						if( animState == 3 )
							fpFireDelay = ( 2 << 16 );
					}
					break;

				case 4:
				{
					int distX , distY;
					distX = fpPos[ 0 ] - aiTargetObj.fpPos[ 0 ];
					distY = fpPos[ 1 ] - aiTargetObj.fpPos[ 1 ];

					// head away from the target
					int chaseX = fpPos[ 0 ] + distX;
					int chaseY = fpPos[ 1 ] + distY;

					// circle around the target
					if( animSet == 25 )
					{
						int dt = GameApp.fp_deltatime;

						chaseX = aiTargetObj.fpPos[ 0 ];
						chaseY = aiTargetObj.fpPos[ 1 ];

						// The circling path is an ellipse around the target, 20.0 units across x
						// and 16.0 units across y. The x term uses phase + a quarter turn, which
						// keeps the two axes 90 degrees apart.
						int randxToPlayer = ( 20 <<  16 );
						int randzToPlayer = ( 16 <<  16 );

						int sinX = FixedPoint.sinLut( fpShoalRotPhase + 0x400000 );
						int sinY = FixedPoint.sinLut( fpShoalRotPhase );

						if ( ( ( ( sinX ^ randxToPlayer ) & 0x8000000 ) != 0 ) )	// signs differ?
							chaseX += -(int) ( ( (long) -randxToPlayer * (long) sinX ) >> 16 );
						else
							chaseX += (int) ( ( (long) randxToPlayer * (long) sinX ) >> 16 );

						if ( ( ( ( sinY ^ randzToPlayer ) & 0x8000000 ) != 0 ) )	// signs differ?
							chaseY += -(int) ( ( (long) -randzToPlayer * (long) sinY ) >> 16 );
						else
							chaseY += (int) ( ( (long) randzToPlayer * (long) sinY ) >> 16 );

						// 1 << 23 is half a turn, so the circling phase advances half a revolution
						// per unit of fp_deltatime.
						int scale = ( 1 << 23 );
						if ( ( ( ( dt ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
							fpShoalRotPhase += -(int) ( ( (long) -scale * (long) dt ) >> 16 );
						else
							fpShoalRotPhase += (int) ( ( (long) scale * (long) dt ) >> 16 );

						fpShoalRotPhase &= 0xFFFFFF;
					}

					// ensure we're not heading outside water depth!
					if( chaseY < cfpSafeWaterHeight )
					{
						if( ( typeData[ animSet ][ 9 ] & 9 ) == 0 ) chaseY = cfpSafeWaterHeight;
					}

					goTowardsPoint( chaseX , chaseY , false );

					// try attacking!
					if( ( animSet == 29 ) )
					{
						distX = ( distX < 0 ) ? -distX : distX;
						distY = ( distY < 0 ) ? -distY : distY;

						// The lunge needs the target within 8.0 by 4.0 units and a facing dot
						// below -0.75 (-3 << 14).
						if( distX < (  8 << 16 ) && 
							distY < (  4 << 16 ) && 
							dotFacingPoint( aiTargetObj.fpPos ) < ( -3 << 14 ) )
						{
							aiGotoStateLunge();
							SoundBank.sfxPlay( 58 , false , 100 , 0 );
							// Leaving here skips the range and timer checks below, so the lunge
							// state is not overwritten in the same frame.
							break;
						}
					}
					distX = ( distX < 0 ) ? -distX : distX;
					distY = ( distY < 0 ) ? -distY : distY;
					// The distances are made absolute again because the lunge block only runs for
					// animSet 29.
					if( distX > fpAIMaxChaseRange || distY > fpAIMaxChaseRange )
					{
						// out of range, give up
						aiGotoStateWander();
						break;
					}

					fpEvadeTimer -= GameApp.fp_deltatime;
					if( fpEvadeTimer <= 0 )
					{
						// time's up, give up
						fpEvadeTimer = 0;
						// Blocks evading for 2.0 units after giving up.
						fpEvadeDisableTimer = ( 2 << 16 );
						aiGotoStateWander();
					}

				}
					break;

				case 6:
					// hold position unless in anim state 8
					if( animState != 8 )
						fpVel[ 0 ] = 0;
					break;

				case 7:
					updateSimpleMovement();
					if( fpPuffTimer > 0 )
					{
						fpPuffTimer -= GameApp.fp_deltatime;
						if( fpPuffTimer <= 0 )
						{
							fpPuffTimer = 0;
							fpAnimScaleRate = 65536;
							aiGotoStateEvade( game.player , cfpDefaultEvadeSharkRange );
						}
					}
					break;

				case 8: // fly away
					switch( animSet )
					{
						//////////////////////////////////////////////////
						case 31://BIG BIRD
						{
							int y_delta;

							int scale = FixedPoint.sinLut( fpAIWanderPhaseY );

							if ( ( ( ( scale ^ cfpBigBirdBobbingRangeY ) & 0x8000000 ) != 0 ) )	// signs differ?
								y_delta = -(int) ( ( (long) -scale * (long) cfpBigBirdBobbingRangeY ) >> 16 );
							else
								y_delta = (int) ( ( (long) scale * (long) cfpBigBirdBobbingRangeY ) >> 16 );

							fpPos[ 1 ] = fpAIHomePos[ 1 ] + y_delta;

							scale = cfpBigBirdBobbingRate;
							if ( ( ( ( GameApp.fp_deltatime ^ scale ) & 0x8000000 ) != 0 ) )	// signs differ?
								fpAIWanderPhaseY += -(int) ( ( (long) -scale * (long) GameApp.fp_deltatime ) >> 16 );
							else
								fpAIWanderPhaseY += (int) ( ( (long) scale * (long) GameApp.fp_deltatime ) >> 16 );

							fpAIWanderPhaseY &= 0xFFFFFF;
						}
							break;

						default:
							break;
					}
					break;

				case 9:
				{
					// The homing state lasts only while animState is 13. Once that animation
					// changes, evading is blocked for 1.0 and the object wanders.
					if( animState != 13 )
					{
						fpEvadeDisableTimer = ( 1 << 16 );
						fpEvadeTimer = 0;
						aiGotoStateWander( );
						break;
					}

					int target_x = (int) game.player.fpPos[ 0 ];
					int target_y = (int) game.player.fpPos[ 1 ];

					goTowardsPoint( target_x , target_y , animSet == 29 );	// animSet 29 moves in reverse
				}
					break;

				case 10: // make sure we are attacking still
					if( animState != 14 )
					{
						fpEvadeDisableTimer = ( 1 << 16 );
						fpEvadeTimer = 0;
						aiGotoStateWander( );
					}
					break;

				case 11: // make sure we are attacking still
					if( animState != 15 )
					{
						// Unlike the simple attack, this exit leaves evading enabled straight
						// away.
						fpEvadeDisableTimer = 0;
						fpEvadeTimer = 0;
						aiGotoStateWander( );
					}
					break;

				case 12: // projectile fly
					switch( animSet )
					{
						///////////////////////////////////////////////////////////////////////
						case 20:
							// randBoolean leaves a trail effect on about half of the frames.
							if( GameLogic.randBoolean() ) GameScreen.effects.create( 1 , 1 , fpPos[ 0 ] , fpPos[ 1 ] );
							break;

						///////////////////////////////////////////////////////////////////////
						case 19:
						{
							int dt = GameApp.fp_deltatime;

							// Y grows downward here, so a y greater than the water height means
							// the projectile is below the surface.
							if( fpPos[ 1 ] > cfpWaterHeight )
							{
								// in the water
								if( aiMiscData == 0 )
								{
									aiMiscData = 1;
									doSplashFX( 10 , fpPos[ 0 ] );
								}

								// slow down and sink
								int g = ( (int)( ( 1 << 20 ) ) );

								fpVel[ 0 ] = GameLogic.moveValue( fpVel[ 0 ] , 0 , ( ( (g^dt) & 0x8000000 ) != 0 ) ?  -(int)((-(long)g * (long)dt) >> 16) : (int) (((long)g * (long)dt) >> 16) );
								fpVel[ 1 ] = GameLogic.moveValue( fpVel[ 1 ] , ( 4 << 16 ) , ( ( (g^dt) & 0x8000000 ) != 0 ) ?  -(int)((-(long)g * (long)dt) >> 16) : (int) (((long)g * (long)dt) >> 16) );
								
								// 1 << 23 spins the projectile half a turn per unit of time under
								// water. In the air, 1 << 25 spins it two turns per unit.
								fpRot -= ( ( ( ( 1<<23 ) ^dt ) & 0x8000000 ) != 0 ) ? -(int)( ( -(long)( 1<<23 ) * (long)dt )>>16 ) : (int) ( ( (long)( 1<<23 ) * (long)dt ) >> 16 );
								fpRot &= 0xFFFFFF;

								if ( GameLogic.randBoolean() ) GameScreen.effects.create( 1, 1, fpPos[ 0 ], fpPos[ 1 ] );
							}
							else
							{
								// in the air: fall and spin
								int g = ( 20 << 16 );

								fpVel[ 1 ] += ( ( (g^dt) & 0x8000000 ) != 0 ) ?  -(int)((-(long)g * (long)dt) >> 16) : (int) (((long)g * (long)dt) >> 16);

								fpRot -= ( ( ( ( 1<<25 ) ^dt ) & 0x8000000 ) != 0 ) ? -(int)( ( -(long)( 1<<25 ) * (long)dt )>>16 ) : (int) ( ( (long)( 1<<25 ) * (long)dt ) >> 16 );
								fpRot &= 0xFFFFFF;
							}
						}
							break;

						default:
							break;
					}
					break;

				case 14: // fall from ceiling
					if( objType == 11 ) updateCrabMovement();
					break;

				default: break;
			}
		}
	}
}
