/*
 * Runs a crab boss fight as a state machine. The game calls process each frame, and while the
 * fight is active it advances the AI state, spawns sand puffs and keeps the looping walk sound
 * matched to the crab's speed. The crab wanders in short random hops, chases the player who comes
 * close, and after two attack attempts either goes back to wandering, if one landed, or stops and
 * exposes a weak spot. A mouth strike on that spot removes health and sends the crab running; once
 * health is zero it flees left, and the next strike kills it. setAvailable must come before
 * notifySpawned, since the AI uses the player set by the first and the boss passed to the second.
 * Positions, speeds, timers and health are 16.16 fixed point, where 65536 means 1.0.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

class CrabBossController {
	/**
	 * Number of finished attack animations after which the attack state ends, whether or not any
	 * of them connected.
	 */
	public static final int cMaxAttackAttempts = 2;
	
	public static final int eGameStateInvalid = 0;
	public static final int eGameStateWaiting = 1; // waiting for boss to appear
	public static final int eGameStateActive = 2; // currently fighting boss
	public static final int eGameStateDead = 3; // dead and gone
	
	public static final int eAINone = 0;
	public static final int eAIRunAway = 1;
	public static final int eAIAttack = 2;
	public static final int eAIMuckingAbout = 3;
	public static final int eAIVulnerable = 4;
	public static final int eAIDead = 5;
	
	public static final int cfpFloorHeight = FixedPoint.stringToFP( "344" );
	/**
	 * Horizontal arena bounds in world units; wander hops, run-away targets and the chase target
	 * are steered by them.
	 */
	public static final int cfpArenaLeft = FixedPoint.stringToFP( "145" );
	public static final int cfpArenaRight = FixedPoint.stringToFP( "275" );
	public static final int cfpShelfHeight = FixedPoint.stringToFP( "307" );
	public static final int cfpArenaWidth = cfpArenaRight - cfpArenaLeft;
	
	/**
	 * Wander hop lengths are drawn from this range. Hops shorter than cfpMuckAboutFastDist use the
	 * fast speed range, and longer hops use the normal range.
	 */
	public static final int cfpMuckAboutDistMin = FixedPoint.stringToFP( "5" );
	public static final int cfpMuckAboutDistMax = FixedPoint.stringToFP( "20" );
	public static final int cfpMuckAboutFastDist = FixedPoint.stringToFP( "7" );
	public static final int cfpMuckAboutFastSpeedMin = FixedPoint.stringToFP( "32" );
	public static final int cfpMuckAboutFastSpeedMax = FixedPoint.stringToFP( "48" );
	public static final int cfpMuckAboutNormalSpeedMin = FixedPoint.stringToFP( "10" );
	public static final int cfpMuckAboutNormalSpeedMax = FixedPoint.stringToFP( "20" );
	/**
	 * Pause length in seconds, drawn each time the crab passes its wander target.
	 */
	public static final int cfpMuckAboutPauseTimeMin = FixedPoint.stringToFP( "0.25" );
	public static final int cfpMuckAboutPauseTimeMax = FixedPoint.stringToFP( "1.0" );
	
	public static final int cfpAttackTimeFirst = FixedPoint.stringToFP( "1.0" ); // wait before the first attack
	public static final int cfpAttackTimeAfterAttack = FixedPoint.stringToFP( "0.25" ); // wait after an attack
	/**
	 * Longest the attack state runs before it gives up; this is only checked between strikes.
	 */
	public static final int cfpAttackStateMaxTime = FixedPoint.stringToFP( "6.0" );
	/**
	 * Top chase speed. The chase acceleration is four times this value per second.
	 */
	public static final int cfpAttackChaseSpeed = FixedPoint.stringToFP( "10.0" );
	/**
	 * Padding added to each side of the player's box when testing whether the crab is close enough
	 * to strike.
	 */
	public static final int cfpAttackMargin = FixedPoint.stringToFP( "4" );
	
	public static final int cfpRunAwaySpeed = FixedPoint.stringToFP( "40.0" );
	/**
	 * Run-away lasts at most this long while health remains; at zero health there is no time
	 * limit.
	 */
	public static final int cfpRunAwayStateMaxTime = FixedPoint.stringToFP( "5.0" );
	
	/**
	 * How long the weak spot stays exposed while health remains.
	 */
	public static final int cfpVulnerableStateMaxTime = FixedPoint.stringToFP( "3.0" );
	/**
	 * The weak spot marker shrinks at this rate per second, so starting from 1.0 it reaches zero
	 * and restarts every quarter second.
	 */
	public static final int cfpWeakSpotScaleRate = FixedPoint.stringToFP( "4.0" );
	
	/**
	 * Health removed per weak-spot strike, chosen by getPlayerDamage from the shark level. With
	 * 0.25, full health reaches zero after four strikes.
	 */
	public static final int cfpPlayerDamageLow = FixedPoint.stringToFP( "0.2" );
	public static final int cfpPlayerDamageMid = FixedPoint.stringToFP( "0.25" );
	public static final int cfpPlayerDamageHigh = FixedPoint.stringToFP( "0.34" );
	
	/**
	 * Set by the constructor to the most recently built controller.
	 */
	public static CrabBossController instance = null;
	public int gameState;
	public int aiState;  
	public GameObj boss;
	public GameObj player;
	/**
	 * Seconds spent in the current AI state. Each aiGotoState method zeroes it and updateAI raises
	 * it every frame.
	 */
	public int fpAIStateTimer;
	/**
	 * Remaining wander pause; it is zero while the crab is walking.
	 */
	public int fpMiscTimer;
	/**
	 * Countdown before another strike may start in the attack state.
	 */
	public int fpAttackWaitTimer;
	/**
	 * Current wander or run-away destination; only the x element steers movement.
	 */
	public int[] fpTargetPos = new int[2];
	/**
	 * Set when a strike starts. It is cleared once the boss leaves the attack animation state,
	 * which also counts one attempt.
	 */
	public boolean isPlayingAttackAnim;
	/**
	 * Set through notifyAttackHitPlayer and cleared on entering the attack state. It decides
	 * whether two attempts end in wandering or in vulnerability.
	 */
	public boolean hitPlayer;
	public int numAttacksAttempted; 
	public boolean isPlayingHitReactAnim;
	/**
	 * Pulse scale of the weak spot marker, running from 1.0 down toward zero; the marker is drawn
	 * at twice this value.
	 */
	public int fpWeakSpotScale;
	public int fpHealth; // starts at one, goes down to zero
	/**
	 * Flips every frame of the hit reaction to flash the tint.
	 */
	public boolean bossFlash = false;
	
	/**
	 * Scratch arrays shared by every instance; their contents are only meaningful inside the
	 * method that just filled them.
	 */
	public static int[] tempPos = new int[ 2 ];
	public static int[] tempRect = new int[ 4 ];
	public static int[] tempRect2 = new int[ 4 ];
	
	/**
	 * Registers itself as instance and starts from the reset state, so a new controller stays
	 * inert until setAvailable.
	 */
	public CrabBossController() {
		instance = this;
		reset();
	}
	
	/**
	 * Returns every field except bossFlash to its starting value; weak spot scale and health
	 * restart at 1.0.
	 */
	public void reset() {
		gameState = eGameStateInvalid;
		aiState = eAINone;
		boss = null;
		player = null;
		fpAIStateTimer = 0;
		fpMiscTimer = 0;
		fpAttackWaitTimer = 0;
		fpTargetPos[0] = 0;
		fpTargetPos[1] = 0;
		isPlayingAttackAnim = false;
		hitPlayer = false;
		numAttacksAttempted = 0;
		isPlayingHitReactAnim = false;
		fpWeakSpotScale = 65536;
		fpHealth = 65536;
	}
	
	/**
	 * Does nothing unless the fight is active, so the waiting and dead states leave the crab
	 * untouched.
	 */
	public void process() {
		if ( gameState != eGameStateInvalid ) {
			if ( gameState == eGameStateActive ) {
				updateAI();
				
				checkSpawnSandParticles();
				updateWalkSound();
			}
		}
	}
	
	/**
	 * Arms the controller and captures the player object, which the AI and save code use from here
	 * on.
	 */
	public void setAvailable() {
		gameState = eGameStateWaiting;
		
		player = GameLogic.player;
	}
	
	/**
	 * Takes the spawned boss, sets it on the floor with its rotation applied at once, then starts
	 * wandering.
	 */
	public void notifySpawned( GameObj _boss ) {
		gameState = eGameStateActive;
		boss = _boss;
		
		setOnFloor( true );
		aiGotoStateMuckingAbout();
	}
	
	/**
	 * Only matters if it arrives during an attack state, because entering that state clears the
	 * flag.
	 */
	public void notifyAttackHitPlayer() {
		hitPlayer = true;
	}
	
	/**
	 * Deletion ends the fight for good, while a cull returns to waiting so the boss can be spawned
	 * again.
	 */
	public void notifyDeleted() {
		boss = null;
		aiState = eAINone;
		
		gameState = eGameStateDead;
	}
	
	public void notifyCulled() {
		boss = null;
		aiState = eAINone;
		
		gameState = eGameStateWaiting;	
	}
	
	/**
	 * Keeps the crab on the floor and tilted to match the slope. It snaps the boss down, reads the
	 * floor normal there, and turns the normal's x component into an angle with the arcsine table.
	 */
	public void setOnFloor( boolean snap ) {
		TiledLevel tl = GameScreen.tiledLevel;
		int[] floorNormal = tempPos;
		floorNormal[ 0 ] = 0; // ensure down by default
		
		boss.snapToFloor();
		tl.getFloorNormalWorldSpace( boss.fpPos[ 0 ], boss.fpPos[ 1 ], floorNormal );
		
		// calculate sprite rotation
		int arcSineOfNormal = FixedPoint.asinLut( floorNormal[ 0 ] ); // angle between normal and y-axis
		int arcSineOfUp = 4194304 - arcSineOfNormal;
		arcSineOfUp = 4194304 - arcSineOfUp;
		arcSineOfUp &= 0xFFFFFF;
	
		// rotate the sprite
		if ( snap ) {
			// On spawn the rotation is applied directly, with no easing.
			boss.fpRot = arcSineOfUp;
		} else {
			// Per-frame calls instead ease fpRot toward the floor angle with a step of 64 times
			// the frame time and a fixed acceleration, so a change of slope turns the sprite
			// gradually.
			int fpRotAccel = 1048576;
			int fpRotStep = ( ( GameApp.fp_deltatime ^ 0x400000 ) & 0x8000000 ) != 0
					? -(int) ( -4194304L * GameApp.fp_deltatime >> 16 )
					: (int) ( 4194304L * GameApp.fp_deltatime >> 16 );
			boss.fpRot = GameLogic.moveAngleWithDamping( boss.fpRot, arcSineOfUp, fpRotStep, fpRotAccel, 8192 );
		}
	}
	
	/**
	 * Outside the fight the boss may always be culled. During the fight it may only be culled
	 * while health is above zero, so a crab awaiting its finishing strike is kept.
	 */
	public boolean canCull() {
		if ( gameState != eGameStateActive ) {
			return true;
		} else {
			return fpHealth > 0;
		}
	}
	
	/**
	 * Entering wander clears the pause and picks a target at once, so the crab starts walking on
	 * the same frame.
	 */
	public void aiGotoStateMuckingAbout() {
		fpAIStateTimer = 0;
		aiState = eAIMuckingAbout;
		fpMiscTimer = 0;
		
		setNewMuckAboutTarget();
	}
	
	/**
	 * The first strike waits one second, and the counters reset so each visit to this state gets a
	 * fresh two attempts.
	 */
	public void aiGotoStateAttack() {
		fpAIStateTimer = 0;
		aiState = eAIAttack;
		fpAttackWaitTimer = cfpAttackTimeFirst;
		
		hitPlayer = false;
		numAttacksAttempted = 0;
	}
	
	public void aiGotoStateRunAway() {
		fpAIStateTimer = 0;
		aiState = eAIRunAway;
		
		setNewRunAwayTarget();
	}
	
	/**
	 * Stops the crab, restarts the weak spot pulse and clears any earlier hit reaction before
	 * prompting the player.
	 */
	public void aiGotoStateVulnerable() {
		fpAIStateTimer = 0;
		aiState = eAIVulnerable;
		
		boss.nextAnimState( GameObj.eAnimStateVulnerable );
		boss.fpVel[ 0 ] = 0;
		boss.fpVel[ 1 ] = 0;
		
		isPlayingHitReactAnim = false;
		fpWeakSpotScale = 65536;
		
		GameApp.gameScreen.addEatTextMessageFixed( "ATTACK WEAK POINT", -1 );
	}
	
	/**
	 * Dying plays the die animation at half speed, plays a sound, and clears super mines around
	 * the boss's position.
	 */
	public void aiGotoStateDead() {
		fpAIStateTimer = 0;
		aiState = eAIDead;
	
		boss.nextAnimState( GameObj.eAnimStateDie );
		boss.fpAnimScaleRate = 32768; // slow anim for dead
		
		SoundBank.sfxPlay( 47, false, 100, 0 );
		
		GameObj.destroySuperMines( boss.fpPos, null );
	}
	
	/**
	 * Adds this frame's time to the state timer before dispatching, so each state update sees time
	 * that includes the current frame.
	 */
	public void updateAI() {
		int fpDelta = GameApp.fp_deltatime;
		fpAIStateTimer += fpDelta;
		
		switch ( aiState ) {
			case eAINone:
				break;
				
			case eAIRunAway:
				aiUpdateStateRunAway();
				break;
				
			case eAIAttack:
				aiUpdateStateAttack();
				break;
				
			case eAIMuckingAbout:
				aiUpdateStateMuckingAbout();
				break;
				
			case eAIVulnerable:
				aiUpdateStateVulnerable();
				break;
				
			case eAIDead:
				aiUpdateStateDead();
				break;
		}
	}
	
	public void aiUpdateStateMuckingAbout() {
		int fpDelta = GameApp.fp_deltatime;
		
		// While paused, the crab is held still every frame; when the pause runs out, a new target
		// restarts movement.
		if ( fpMiscTimer > 0 ) {
			boss.fpVel[ 0 ] = 0;
			fpMiscTimer -= fpDelta;
			
			if ( fpMiscTimer <= 0 ) {
				fpMiscTimer = 0;
				setNewMuckAboutTarget();
			}
		} else {
			// pause once moving away from the target
			boolean targetIsLeft = fpTargetPos[ 0 ] < boss.fpPos[ 0 ];
			// Velocity pointing away from the target means the crab has passed it. For example,
			// with the target at x 150 and the crab at 151 still moving right, a pause starts. A
			// stopped crab with its target to the left also pauses, because zero velocity counts
			// as rightward.
			boolean velIsLeft = boss.fpVel[ 0 ] < 0;
			if ( targetIsLeft != velIsLeft ) {
				fpMiscTimer = GameLogic.randRange( cfpMuckAboutPauseTimeMin, cfpMuckAboutPauseTimeMax );
				return;
			}
			
			// Only the sign of the gap matters here; the crab walks at full fpMoveSpeed until it
			// overshoots.
			int fpVel = ( fpTargetPos[ 0 ] - boss.fpPos[ 0 ] ); 
			if ( fpVel >= 0 ) {
				fpVel = boss.fpMoveSpeed;
			} else {
				fpVel = -boss.fpMoveSpeed;
			}
			boss.fpVel[ 0 ] = fpVel;
		}
		
		setOnFloor( false );
		
		// scale anim rate to walk speed
		boss.fpAnimScaleRate = (int) ( ( (long) ( boss.fpVel[ 0 ] < 0 ? -boss.fpVel[ 0 ] : boss.fpVel[ 0 ] ) << 16 ) / boss.fpScale );
		// Animation rate is speed divided by sprite scale, times 0.25, clamped to 0.5..4.0. At
		// scale 1.0, speed 10 gives 2.5, and speed 20 gives 5, which is clamped to 4.
		boss.fpAnimScaleRate = ( ( boss.fpAnimScaleRate ^ 0x4000 ) & 0x8000000 ) != 0
				? -(int) ( -boss.fpAnimScaleRate * 16384L >> 16 ) : (int) ( boss.fpAnimScaleRate * 16384L >> 16 );
		
		int minRate = 32768;
		int maxRate = 262144;
		boss.fpAnimScaleRate = ( boss.fpAnimScaleRate < minRate ? minRate : ( boss.fpAnimScaleRate > maxRate ? maxRate : boss.fpAnimScaleRate ) );
		
		// The flag is true when the crab moves left or stands still.
		boss.animSprite.setPlayDirection( boss.fpVel[ 0 ] <= 0 );
		
		// do attacks when close
		int fpAttackDetectThickness = ( 6 << 16 );
		int fpAttackDetectHeight = ( 12 << 16 );
		// Treating extents as x, y, width and height, the crab's box is widened by 6 units on each
		// side and raised by 12 units; a player touching it starts the attack.
		tempRect[ 0 ] = boss.fpExtents[ 0 ] - fpAttackDetectThickness;
		tempRect[ 1 ] = boss.fpExtents[ 1 ] - fpAttackDetectHeight;
		tempRect[ 2 ] = boss.fpExtents[ 2 ] + ( fpAttackDetectThickness << 1 );
		tempRect[ 3 ] = boss.fpExtents[ 3 ] + fpAttackDetectHeight;
		
		if ( player.collTestRect( tempRect ) ) {
			aiGotoStateAttack();
		}
	}
	
	public void aiUpdateStateAttack() {
		int fpDelta = GameApp.fp_deltatime;
		
		// Count the strike delay down and clamp it at zero, since the strike check below requires
		// exactly zero.
		if ( fpAttackWaitTimer > 0 ) {
			fpAttackWaitTimer -= fpDelta;
			
			if ( fpAttackWaitTimer < 0 ) {
				fpAttackWaitTimer = 0;
			}
		}
		
		// just chase the player
		int fpDx = ( ( player.fpPos[ 0 ] < cfpArenaLeft ) ? cfpArenaLeft : ( player.fpPos[ 0 ] > cfpArenaRight ) ? cfpArenaRight : player.fpPos[ 0 ] ) - boss.fpPos[ 0 ] ;
		// The chase target is the player's x held inside the arena bounds, so the crab never
		// follows the player out of it.
		int fpDesiredSpeed = cfpAttackChaseSpeed;
		
		// taper speed down close to target
		int fpCloseDx = 1 << 16;
		int fpDxAbs = fpDx < 0 ? -fpDx : fpDx;
		// Within one unit of the target, the desired speed shrinks in proportion to the gap; a
		// 0.5-unit gap gives half of 10, which is 5.
		if ( fpDxAbs < fpCloseDx ) {
			if ( ( ( fpDesiredSpeed ^ fpDxAbs ) & 0x8000000 ) != 0 ) {
				fpDesiredSpeed = -(int) ( (long) -fpDesiredSpeed * fpDxAbs >> 16 );
			} else {
				fpDesiredSpeed = (int) ( (long) fpDesiredSpeed * fpDxAbs >> 16 );
			}
		}
		
		if ( fpDx < 0 ) {
			fpDesiredSpeed = -fpDesiredSpeed;
		}
		
		// Velocity changes by at most 40 units per second toward the desired speed, so reversing
		// from +10 to -10 takes half a second.
		int fpVelRate = cfpAttackChaseSpeed << 2;
		int fpVelStep;
		if ( ( ( fpVelRate ^ fpDelta ) & 0x8000000 ) != 0 ) {
			fpVelStep = -(int) ( (long) -fpVelRate * fpDelta >> 16 );
		} else {
			fpVelStep = (int) ( (long) fpVelRate * fpDelta >> 16 );
		}
		boss.fpVel[ 0 ] = GameLogic.moveValue( boss.fpVel[ 0 ], fpDesiredSpeed, fpVelStep );
		
		setOnFloor( false );
		
		// scale anim rate to walk speed
		if ( !isPlayingAttackAnim ) {
			// Walk-rate scaling is skipped while striking, so the attack animation keeps its own
			// rate.
			boss.fpAnimScaleRate = (int) ( ( (long) ( boss.fpVel[ 0 ] < 0 ? -boss.fpVel[ 0 ] : boss.fpVel[ 0 ] ) << 16 ) / boss.fpScale );
			boss.fpAnimScaleRate = ( ( boss.fpAnimScaleRate ^ 0x4000 ) & 0x8000000 ) != 0
					? -(int) ( -boss.fpAnimScaleRate * 16384L >> 16 ) : (int) ( boss.fpAnimScaleRate * 16384L >> 16 );
			
			int minRate = 32768;
			int maxRate = 262144;
			boss.fpAnimScaleRate = ( boss.fpAnimScaleRate < minRate ? minRate : ( boss.fpAnimScaleRate > maxRate ? maxRate : boss.fpAnimScaleRate ) );
			
			boss.animSprite.setPlayDirection( boss.fpVel[ 0 ] <= 0 );
		}
		
		// attack if close
		if ( fpAttackWaitTimer == 0 && !isPlayingAttackAnim ) {
			// A strike starts once the delay is over and no strike is running, when the boss
			// overlaps the player's box padded horizontally by the margin on each side.
			tempRect[ 0 ] = player.fpExtents[ 0 ] - cfpAttackMargin;
			tempRect[ 1 ] = player.fpExtents[ 1 ];
			tempRect[ 2 ] = player.fpExtents[ 2 ] + ( cfpAttackMargin << 1 );
			tempRect[ 3 ] = player.fpExtents[ 3 ];
			
			if ( boss.collTestRect( tempRect ) ) {
				boss.nextAnimState( GameObj.eAnimStateCrabAttack );
				isPlayingAttackAnim = true;
				SoundBank.sfxPlay( 46, false, 100, 0 );
			}
		}
		
		// check anims
		if ( isPlayingAttackAnim && boss.animState != GameObj.eAnimStateCrabAttack ) {
			// The strike's end is detected by the boss leaving the attack animation state. Each
			// end counts one attempt and starts the short post-strike wait.
			isPlayingAttackAnim = false;
			fpAttackWaitTimer = cfpAttackTimeAfterAttack;
			numAttacksAttempted++;
		}
		
		// Decisions are only made between strikes. After two attempts, a landed hit returns to
		// wandering and two misses expose the weak spot; otherwise the state times out after six
		// seconds.
		if ( !isPlayingAttackAnim ) {
			if ( numAttacksAttempted >= cMaxAttackAttempts ) {
				if ( hitPlayer ) {
					aiGotoStateMuckingAbout();
				} else { // missed, go juicy
					aiGotoStateVulnerable();
				}
			} else if ( fpAIStateTimer > cfpAttackStateMaxTime ) {
				aiGotoStateMuckingAbout();
			}
		}
	}
	
	/**
	 * Runs at constant speed toward the target. With health left, if the target's direction no
	 * longer matches the current velocity, a fresh target is picked, and it steers the crab from
	 * the next frame.
	 */
	public void aiUpdateStateRunAway() {
		int vx = cfpRunAwaySpeed;
		if ( boss.fpPos[ 0 ] < fpTargetPos[ 0 ] ) {
			vx = cfpRunAwaySpeed;
		} else {
			vx = -cfpRunAwaySpeed;
		}
		
		// At zero health the crab heads for the left edge. On passing it, the crab is held there
		// and exposed again for the finishing strike.
		if ( fpHealth == 0 ) {
			// allow crab past edge of screen
			if ( boss.fpPos[ 0 ] < cfpArenaLeft ) {
				boss.fpPos[ 0 ] = cfpArenaLeft; // clamp to arena edge
				boss.fpVel[ 0 ] = 0;
				aiGotoStateVulnerable();
				
				return;
			}
		} else {		
			if ( ( vx < 0 ) != ( boss.fpVel[ 0 ] < 0 ) ) { // different direction
				setNewRunAwayTarget();
			}
		}
		
		boss.fpVel[ 0 ] = vx;
		setOnFloor( false );
		
		// scale anim rate to walk speed
		boss.fpAnimScaleRate = (int) ( ( (long) ( boss.fpVel[ 0 ] < 0 ? -boss.fpVel[ 0 ] : boss.fpVel[ 0 ] ) << 16 ) / boss.fpScale );
		boss.fpAnimScaleRate = ( ( boss.fpAnimScaleRate ^ 0x4000 ) & 0x8000000 ) != 0
				? -(int) ( -boss.fpAnimScaleRate * 16384L >> 16 ) : (int) ( boss.fpAnimScaleRate * 16384L >> 16 );
		
		int minRate = 32768;
		int maxRate = 262144;
		boss.fpAnimScaleRate = ( boss.fpAnimScaleRate < minRate ? minRate : ( boss.fpAnimScaleRate > maxRate ? maxRate : boss.fpAnimScaleRate ) );
		
		boss.animSprite.setPlayDirection( boss.fpVel[ 0 ] <= 0 );
		
		// check anims
		if ( fpAIStateTimer > cfpRunAwayStateMaxTime && fpHealth > 0 ) {
			// The timeout only applies while health remains.
			aiGotoStateMuckingAbout();
		}
	}
	
	/**
	 * Strikes only count while the player is charging and no hit reaction is playing, so one lunge
	 * cannot land again during the reaction.
	 */
	public void aiUpdateStateVulnerable() {
		// susceptible to mouth strikes
		int fpDelta = GameApp.fp_deltatime;
		
		// if not in hit react then test the player's mouth against the weak spot
		if ( GameObj.fpPlayerChargeFactor > 0 && !isPlayingHitReactAnim ) {
			// Both boxes are 4 by 4 units centred on their points: the weak spot is 1.5 units
			// below the boss position, and the other box sits at the player's mouth position.
			int fpCollSize = ( 4 << 16 );
			int cx = boss.fpPos[ 0 ];
			int cy = boss.fpPos[ 1 ] + ( 1 << 16 ) + ( 1 << 15 ); // lower face
			int w = fpCollSize;
			int h = fpCollSize;
			
			tempRect[ 0 ] = cx - ( w >> 1 );
			tempRect[ 1 ] = cy - ( h >> 1 );
			tempRect[ 2 ] = w;
			tempRect[ 3 ] = h;
			
			cx = GameObj.fpPlayerMouthPos[ 0 ];
			cy = GameObj.fpPlayerMouthPos[ 1 ];
			
			fpCollSize = ( 4 << 16 );
			w = fpCollSize;
			h = fpCollSize;
			
			tempRect2[ 0 ] = cx - ( w >> 1 );
			tempRect2[ 1 ] = cy - ( h >> 1 );
			tempRect2[ 2 ] = w;
			tempRect2[ 3 ] = h;
			
			if ( GameObj.collTestRectVsRect( tempRect, tempRect2 ) ) {
				// Health is read before the damage is applied. A strike on a crab already at zero
				// kills it. Otherwise the strike deals damage; for example, 0.25 taken from 0.25
				// leaves zero, which sends the crab fleeing left to await one more strike.
				boolean wasDead = ( fpHealth == 0 );
				
				// hurt!
				fpHealth -= getPlayerDamage();
				fpHealth = fpHealth < 0 ? 0 : fpHealth;
				
				// sound fx
				SoundBank.sfxPlay( 51, false, 100, 0 );
                             
				if ( wasDead ) {
					// kill screen marker
					GameApp.gameScreen.addEatTextMessage( GameObj.strSingleKill( boss.animSet, false, false ), -256 );
				
					aiGotoStateDead();
					boss.aiNotifyGiantCrabDied();
				} else {
					GameApp.gameScreen.addEatTextMessage( "MASSIVE DAMAGE!", -256 );
					boss.nextAnimState( GameObj.eAnimStateDamage );	
										
					boss.fpAnimScaleRate = 32768;
					
					isPlayingHitReactAnim = true;
				}
				
				// knock the player back
				if ( player.fpPos[ 0 ] < boss.fpPos[ 0 ] ) {
					// Knocks the player away from the boss at 10 units per second horizontally and
					// 5 upward.
					player.fpVel[ 0 ] = -655360;
				} else {
					player.fpVel[ 0 ] = 655360;
				}

				player.fpVel[ 1 ] = -327680;
				player.fpCollReactBlend = 65536;
			}
		}
		
		// The tint alternates every frame during the reaction. When the damage animation ends, the
		// tint resets and the crab runs.
		if ( isPlayingHitReactAnim ) {
			boss.tintColor = ( bossFlash ? 0xFF0000 : 0xFFFFFF );
			bossFlash = !bossFlash;
			
			if ( boss.animState != GameObj.eAnimStateDamage ) {
				boss.tintColor = 0xFFFFFF;
				isPlayingHitReactAnim = false;
			
				// just turn and run away
				boss.fpAnimScaleRate = 65536;
				
				aiGotoStateRunAway();
			}
		} else {
			// With health left, the exposure ends after three seconds; at zero health the crab
			// stays exposed until it is struck.
			if ( fpAIStateTimer > cfpVulnerableStateMaxTime && fpHealth > 0 ) {
				boss.nextAnimState( GameObj.eAnimStateSwim );	
									
				aiGotoStateMuckingAbout();
			} else {
				// Shrinks the marker by 4 times the frame time; at zero or below it wraps back to
				// 1.0, which makes it pulse.
				fpWeakSpotScale -= ( ( cfpWeakSpotScaleRate ^ fpDelta ) & 0x8000000 ) != 0
						? -(int) ( (long) -cfpWeakSpotScaleRate * fpDelta >> 16 )
						: (int) ( (long) cfpWeakSpotScaleRate * fpDelta >> 16 );
				if ( fpWeakSpotScale <= 0 ) {
					fpWeakSpotScale = 65536;
				}
			}
		}
	}
	
	public void aiUpdateStateDead() {
	}
	
	/**
	 * Picks a random hop left or right from the current x. If the hop lands outside the arena it
	 * is mirrored to the other side; for example, at x 270 a 10-unit hop right to 280 becomes 260.
	 */
	public void setNewMuckAboutTarget() {
		int x = boss.fpPos[ 0 ];
		int fpDist = GameLogic.randRange( cfpMuckAboutDistMin, cfpMuckAboutDistMax );
		
		if ( GameLogic.randBoolean() ) {
			x += fpDist;
			
			// opposite way if would be out of bounds
			if ( x > cfpArenaRight ) {
				x = boss.fpPos[ 0 ] - fpDist;
			}
		} else {
			x -= fpDist;
			
			// opposite way if would be out of bounds
			if ( x < cfpArenaLeft ) {
				x = boss.fpPos[ 0 ] + fpDist;
			}
		}
		
		fpTargetPos[ 0 ] = x;
		
		// Short hops get the fast speed range, longer hops the slower one.
		if ( fpDist < cfpMuckAboutFastDist ) {
			boss.fpMoveSpeed = GameLogic.randRange( cfpMuckAboutFastSpeedMin, cfpMuckAboutFastSpeedMax );
		} else {
			boss.fpMoveSpeed = GameLogic.randRange( cfpMuckAboutNormalSpeedMin, cfpMuckAboutNormalSpeedMax );
		}
		
		boss.fpVel[ 0 ] = ( x < boss.fpPos[ 0 ] ? -boss.fpMoveSpeed : boss.fpMoveSpeed );
	}
	
	/**
	 * At zero health the crab always flees left. Otherwise, outside the arena it aims at the far
	 * edge, and inside it aims at the edge away from the player, so a crab left of the player
	 * heads left.
	 */
	public void setNewRunAwayTarget() {
		if ( fpHealth == 0 ) {
			fpTargetPos[ 0 ] = cfpArenaLeft;
			boss.fpVel[ 0 ] = -cfpRunAwaySpeed;
		} else {
			int x = boss.fpPos[ 0 ];
			int playerX = player.fpPos[ 0 ];
			
			if ( x < cfpArenaLeft ) {
				fpTargetPos[ 0 ] = cfpArenaRight;
			} else if ( x > cfpArenaRight ) {
				fpTargetPos[ 0 ] = cfpArenaLeft;
			} else { // within bounds
				if ( x < playerX ) {
					fpTargetPos[ 0 ] = cfpArenaLeft;
				} else {
					fpTargetPos[ 0 ] = cfpArenaRight;
				}
			}
			
			boss.fpVel[ 0 ] = ( fpTargetPos[ 0 ] < x ? -cfpRunAwaySpeed : cfpRunAwaySpeed );
		}
	}
	
	/**
	 * Draws the weak spot marker 1 unit right of and below the boss position.
	 */
	public void drawWeakSpot( Graphics g ) {
		ImageSequence gfx = GameScreen.effects.getImageSequence( Effects.eEffectCrabWeakSpot );
		
		// draw on crab shell
		int wx = boss.fpPos[ 0 ] + ( 1 << 16 );
		int wy = boss.fpPos[ 1 ] + ( 1 << 16 );
		
		// world to screen: scale by 16, then round towards zero
		int fpScreenX = ( ( ( wx - TiledLevel.fpGameCameraX ) ^ 0x100000 ) & 0x8000000 ) != 0
				? -(int) ( -( wx - TiledLevel.fpGameCameraX ) * 1048576L >> 16 )
				: (int) ( ( wx - TiledLevel.fpGameCameraX ) * 1048576L >> 16 );
		int fpScreenY = ( ( ( wy - TiledLevel.fpGameCameraY ) ^ 0x100000 ) & 0x8000000 ) != 0
				? -(int) ( -( wy - TiledLevel.fpGameCameraY ) * 1048576L >> 16 )
				: (int) ( ( wy - TiledLevel.fpGameCameraY ) * 1048576L >> 16 );
		int sx = fpScreenX < 0 ? -( -fpScreenX >> 16 ) : fpScreenX >> 16;
		int sy = fpScreenY < 0 ? -( -fpScreenY >> 16 ) : fpScreenY >> 16;
		
		// The screen origin is the display centre, so a point at the camera position lands
		// mid-screen; the image is then shifted back by half its size so it is centred on the
		// point.
		sx += BaseScreen.displayWidth >> 1;
		sy += BaseScreen.displayHeight >> 1;
				
		sx -= gfx.getRectWidth( 0 ) >> 1; // center
		sy -= gfx.getRectHeight( 0 ) >> 1;
		
		// lerp between red & yellow to green
		int colour;
		// Health picks the colour segment. Above half, t = 2h - 1 runs from yellow to green, so
		// 0.75 gives 0.5. At or below half, t = 2h runs from red to yellow.
		if ( fpHealth > 32768 ) {
			colour = GfxUtils.lerpColour( ( fpHealth << 1 ) - 65536, -256, -16711936 );
		} else {
			colour = GfxUtils.lerpColour( ( fpHealth << 1 ), -65536, -256 );
		}
		
		g.setBlendColor( colour );
		// The marker is drawn at twice the pulse scale, from 2.0 down toward zero.
		gfx.drawImageScaled( g, 0, sx, sy, fpWeakSpotScale << 1, 0 );
	}
	
	/**
	 * Damage tiers by shark level: below 3, 3 to 8, and 9 upward.
	 */
	public int getPlayerDamage() {
		int gameLevel = GameObj.sharkLevel;
		
		if ( gameLevel < 3 ) {
			return cfpPlayerDamageLow;
		} else if ( gameLevel < 9 ) {
			return cfpPlayerDamageMid;
		} else {
			return cfpPlayerDamageHigh;
		}
	}
	
	/**
	 * Puffs only appear during the swim animation. Between 10 and 20 units per second they appear
	 * on roughly half of the frames, by coin flip, and at 20 or more on every frame. Each time,
	 * one puff goes on the floor at each side of the crab's base width.
	 */
	private void checkSpawnSandParticles() {
			// if the crab is moving frantically then create some sand particles
	        if ( boss != null && boss.animState == GameObj.eAnimStateSwim )
	        {
        		int absVelX = ( boss.fpVel[ 0 ] < 0 ? -boss.fpVel[ 0 ] : boss.fpVel[ 0 ] );
        		int fpMedVel = 10 << 16;
        		int fpHighVel = 20 << 16;
        		
        		if ( absVelX >= fpMedVel &&
        				( absVelX >= fpHighVel || !GameLogic.randBoolean() ) ) {
        			TiledLevel tl = GameScreen.tiledLevel;
			        int floorYLeft = tl.getFloorWorldSpace( boss.fpPos[ 0 ] - ( boss.fpBasicExtents[ 2 ] >> 1 ), boss.fpPos[ 1 ] );
        			int floorYRight = tl.getFloorWorldSpace( boss.fpPos[ 0 ] + ( boss.fpBasicExtents[ 2 ] >> 1 ), boss.fpPos[ 1 ] );
        			
        			GameScreen.effects.create( Effects.ePresetSandPuffLarge, 1, boss.fpPos[ 0 ] - ( boss.fpBasicExtents[ 2 ] >> 1 ), floorYLeft );
        			GameScreen.effects.create( Effects.ePresetSandPuffLarge, 1, boss.fpPos[ 0 ] + ( boss.fpBasicExtents[ 2 ] >> 1 ), floorYRight );
        		}
	        }
	}

	/**
	 * Chooses at most one loop: slow below 10 units per second, fast at 10 or more, and neither
	 * when the crab is off screen, not swimming or not fighting. The unwanted loop is stopped
	 * before the wanted one is started, and a loop already playing is left alone rather than
	 * restarted.
	 */
	private void updateWalkSound() {
		boolean isSlow = false;
		boolean isFast = false;
		
        // if the crab is moving, start walking sound
        if ( boss != null && boss.animState == GameObj.eAnimStateSwim && gameState == eGameStateActive && boss.collTestRect( GameScreen.game.rectVisible ) ) {
        	
        	// determine speed range
    		int absVelX = ( boss.fpVel[ 0 ] < 0 ? -boss.fpVel[ 0 ] : boss.fpVel[ 0 ] );
    		int fpMedVel = 10 << 16;
    		
    		if ( absVelX < fpMedVel ) {
    			isSlow = true;
    		} else {
    			isFast = true;
    		}
        }
        
        // start/stop sounds
        boolean isPlayingSlow = SoundBank.sfxIsLooping( 49 );
        boolean isPlayingFast = SoundBank.sfxIsLooping( 48 );
        
        // stop old sounds
        if ( isPlayingSlow && !isSlow ) {
        	SoundBank.sfxStop( 49, 0 );
        }
        
        if ( isPlayingFast && !isFast ) {
        	SoundBank.sfxStop( 48, 0 );
        }
        
        // play new sounds
        if ( isSlow && !isPlayingSlow ) { // slow, not playing
        	SoundBank.sfxPlay( 49, true, 100, 0 );
        }
        
        if ( isFast && !isPlayingFast ) {
        	SoundBank.sfxPlay( 48, true, 100, 0 );
        }
	}
	
	/**
	 * Always writes the game state. Only while the fight is active do fourteen further ints
	 * follow, in the order loadState reads them, with objects stored as save IDs and booleans as 0
	 * or 1.
	 */
	public void saveState( DataOutputStream outputStream ) {
		try {
			outputStream.writeInt( gameState );
			
			if ( gameState == eGameStateActive ) {
				outputStream.writeInt( aiState );
				outputStream.writeInt( GameScreen.game.getGameObjSaveID( boss ) );
				outputStream.writeInt( GameScreen.game.getGameObjSaveID( player ) );
				outputStream.writeInt( fpAIStateTimer );
				outputStream.writeInt( fpMiscTimer );
				outputStream.writeInt( fpAttackWaitTimer );
				outputStream.writeInt( fpTargetPos[ 0 ] );
				outputStream.writeInt( fpTargetPos[ 1 ] );
				outputStream.writeInt( isPlayingAttackAnim ? 1 : 0 );
				outputStream.writeInt( hitPlayer ? 1 : 0 );
				outputStream.writeInt( numAttacksAttempted );
				outputStream.writeInt( isPlayingHitReactAnim ? 1 : 0 );
				outputStream.writeInt( fpWeakSpotScale );
				outputStream.writeInt( fpHealth );
			}
		} catch ( Exception e ) {		
		}
	}
	
	/**
	 * Reads the same order back, turning save IDs into objects. When the saved state is not
	 * active, every other field keeps whatever value it already had.
	 */
	public void loadState( DataInputStream inputStream ) {
		try {
			gameState = inputStream.readInt();
			
			if ( gameState == eGameStateActive ) {
				aiState = inputStream.readInt();
				boss = GameScreen.game.getGameObjFromSaveID( inputStream.readInt() );
				player = GameScreen.game.getGameObjFromSaveID( inputStream.readInt() );
				fpAIStateTimer = inputStream.readInt();
				fpMiscTimer = inputStream.readInt();
				fpAttackWaitTimer = inputStream.readInt();
				fpTargetPos[ 0 ] = inputStream.readInt();
				fpTargetPos[ 1 ] = inputStream.readInt();
				isPlayingAttackAnim = inputStream.readInt() != 0;
				hitPlayer = inputStream.readInt() != 0;
				numAttacksAttempted = inputStream.readInt();
				isPlayingHitReactAnim = inputStream.readInt() != 0;
				fpWeakSpotScale = inputStream.readInt();
				fpHealth = inputStream.readInt();
			}
		} catch ( Exception e ) {
			
		}
	}
}
