package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;

/**
 * Game object holding 16.16 fixed-point position, velocity and AI state, with one movement routine
 * per behaviour type. Angles and phases are 24-bit, so one full turn is 16777216 and a quarter
 * turn is 4194304.
 */
class GameObj {
	/**
	 * Rubber ring bob tuning: vertical amplitude, phase advance per second, and rotation
	 * amplitude.
	 */
	public static final int cfpRubberRingBobbingRangeY =	FixedPoint.stringToFP("0.2");
	public static final int cfpRubberRingBobbingRate   =	FixedPoint.stringToFP("100");
	public static final int cfpRubberRingBobbingRangeRot =	FixedPoint.stringToFP("4");

	public static final int cfpToxicCloudBigWidth = FixedPoint.stringToFP( "4" );
	public static final int cfpToxicCloudBigHeight = FixedPoint.stringToFP( "10" );

	public static final int cfpToxicCloudSmallWidth = FixedPoint.stringToFP( "3" );
	public static final int cfpToxicCloudSmallHeight = FixedPoint.stringToFP( "6" );

	public static final int cfpToxicCloudBigDamageRate = FixedPoint.stringToFP( "12.5" );
	public static final int cfpToxicCloudSmallDamageRate = FixedPoint.stringToFP( "25" );

	/**
	 * Shared by every object, so it has to be set before any update runs.
	 */
	public static GameLogic game	= null;

	// Scratch buffers shared by all objects
	public static int[]		tempPos = new int[2];
	/**
	 * These scratch arrays are shared, so no caller may hold their contents across another call
	 * that writes them.
	 */
	public static int[]		tempRect = new int[4];

	//! Fixed point values

	public int[]			fpPos = new int[2];		/// X,Y	Position in FP
	public int[]			fpVel = new int[2];		/// X,Y	velocity in FP
	public int				fpRot;			/// Rotation angle

	public int[]			fpExtents = new int[4];		/// offset x,y,	width, height, used	for	collision detection in world	space		
	public int[]			fpBasicExtents = new int[4];/// The basic extents defined for	this type of object	(always	the same)

	// AI properties (used differently depending on object type)
	public int				shoal;			/// Shoal index

	public int				aiState;			// State machine state
	public int[]			fpAIHomePos = new int[2];	/// Original position when spawned used to home back to...or wander about.

	public int				fpAIWanderPhaseX;
	public int				fpAIWanderPhaseY;
	public int				fpAIWanderRangeX;
	public int				fpAIWanderRangeY;

	public int				fpShoalRadiusPhase;	/// Shoal wave phase for distance
	public int				fpShoalRotPhase;		/// Shoal wave phase for rotation

	public int				fpMoveSpeed;		/// Speed of movement, used for various	things

	public int				spawner;			/// Spawner this object came from, if any
	public int				animSet;			/// Index of animset	to use for rendering and	other behaviors
	public int				animState;		/// Current state anim (depends on animset)		
	public int				fpAnimScaleRate;	/// Current state anim rate

	public int				fpScale;		/// Depending	on the object this is measured different	ways

	public boolean			onCeiling;		/// Used by wanderers that can be on the walls or ceilings

	private void checkProjectileCollisionVsShark() {
		GameLogic game = GameObj.game;
		final GameObj player = GameLogic.player;

		if ( collTestRect( player.fpExtents ) ) {
			// Column 17 of the type table holds the damage the projectile deals on contact.
			player.inflictDamage( typeData[ this.animSet ][ 17 ] );

			switch ( this.animSet ) {
				case 19:
				case 20:
					GameScreen.effects.create( 5, 1, this.fpPos[ 0 ], this.fpPos[ 1 ] );
					SoundBank.sfxPlay( 1, false, 100, 0 );

					if ( this.animSet == 19 ) {
						GameApp.gameScreen.addEatTextMessage( "BOOM!", -32768 );
					} else {
						GameApp.gameScreen.addEatTextMessage( "BOOM!", -32768 );
					}

					// Only animSets 19 and 20 delete themselves on a hit. Any other projectile
					// stays alive and can hit again on later frames.
					this.requestDelete();
					break;

				default:
					break;
			}
		}
	}

	private void checkToxicCloudCollisionVsShark() {
		GameLogic game = GameObj.game;
		final GameObj player = GameLogic.player;

		int fpCloudWidth = cfpToxicCloudSmallWidth;
		int fpCloudHeight = cfpToxicCloudSmallHeight;

		// The cloud box is centred on x and extends upward from the position, so fpPos is its
		// bottom-centre.
		tempRect[ 0 ] = this.fpPos[ 0 ] - ( fpCloudWidth >> 1 );
		tempRect[ 1 ] = this.fpPos[ 1 ] - fpCloudHeight;
		tempRect[ 2 ] = fpCloudWidth;
		tempRect[ 3 ] = fpCloudHeight;

		// The small, denser box is tested first. The big box only applies when that test misses,
		// so overlapping both deals only the small-cloud rate.
		if ( collTestRectVsRect( tempRect, player.fpExtents ) ) {
			player.inflictToxicCloudDamage( cfpToxicCloudSmallDamageRate );
		} else {
			fpCloudWidth = cfpToxicCloudBigWidth;
			fpCloudHeight = cfpToxicCloudBigHeight;

			tempRect[ 0 ] = this.fpPos[ 0 ] - ( fpCloudWidth >> 1 );
			tempRect[ 1 ] = this.fpPos[ 1 ] - fpCloudHeight;
			tempRect[ 2 ] = fpCloudWidth;
			tempRect[ 3 ] = fpCloudHeight;

			if ( collTestRectVsRect( tempRect, player.fpExtents ) ) {
				player.inflictToxicCloudDamage( cfpToxicCloudBigDamageRate );
			}
		}
	}

	private void updateShoalMovement() {
		final int dt = GameApp.fp_deltatime;

		int fpDesiredX;
		int fpDesiredY;

		GameLogic game = GameObj.game;
		final int[] s = GameLogic.spawner.shoals[ this.shoal ];

		GameLogic game0 = GameObj.game;
		final Spawner spawner = GameLogic.spawner;
		final int[] def = Spawner.shoalTypeTable[ s[ 1 ] ];

		fpDesiredX = s[ 2 ];
		fpDesiredY = s[ 3 ];

		// Radius pulses with a sine of the radius phase, scaled by the shoal's s[5], then by the
		// type's per-axis factors def[2] and def[3].
		final int fpRadius = FixedPoint.sinLut( this.fpShoalRadiusPhase );
		final int fpShoalScale = s[ 5 ];
		// Each of these ternaries is a signed 16.16 multiply: the product is taken in a long and
		// shifted down by 16.
		final int fpScaledRadius = ( ( fpRadius ^ fpShoalScale ) & 0x8000000 ) != 0
				? -(int)( (long) -fpRadius * fpShoalScale >> 16 )
				: (int)( (long) fpRadius * fpShoalScale >> 16 );

		final int rx = ( ( fpScaledRadius ^ def[ 2 ] ) & 0x8000000 ) != 0
				? -(int)( (long) -fpScaledRadius * def[ 2 ] >> 16 )
				: (int)( (long) fpScaledRadius * def[ 2 ] >> 16 );
		final int ry = ( ( fpScaledRadius ^ def[ 3 ] ) & 0x8000000 ) != 0
				? -(int)( (long) -fpScaledRadius * def[ 3 ] >> 16 )
				: (int)( (long) fpScaledRadius * def[ 3 ] >> 16 );

		// Adding a quarter turn to the sine phase gives the cosine. X uses cos and y uses sin, so
		// members circle the shoal centre s[2], s[3].
		final int fpCos = FixedPoint.sinLut( this.fpShoalRotPhase + 4194304 );
		final int fpSin = FixedPoint.sinLut( this.fpShoalRotPhase );
		fpDesiredX += ( ( fpCos ^ rx ) & 0x8000000 ) != 0
				? -(int)( (long) -rx * fpCos >> 16 )
				: (int)( (long) rx * fpCos >> 16 );
		fpDesiredY += ( ( fpSin ^ ry ) & 0x8000000 ) != 0
				? -(int)( (long) -ry * fpSin >> 16 )
				: (int)( (long) ry * fpSin >> 16 );

		final int fpRotRate = def[ 6 ];
		final int fpRadiusRate = def[ 7 ];
		// Phases wrap at one full turn by masking to 24 bits, so they never overflow.
		this.fpShoalRotPhase = ( this.fpShoalRotPhase + ( ( ( fpRotRate ^ dt ) & 0x8000000 ) != 0
				? -(int)( (long) -fpRotRate * dt >> 16 )
				: (int)( (long) fpRotRate * dt >> 16 ) ) ) & 0xffffff;
		this.fpShoalRadiusPhase = ( this.fpShoalRadiusPhase + ( ( ( fpRadiusRate ^ dt ) & 0x8000000 ) != 0
				? -(int)( (long) -fpRadiusRate * dt >> 16 )
				: (int)( (long) fpRadiusRate * dt >> 16 ) ) ) & 0xffffff;

		goTowardsPoint( fpDesiredX, fpDesiredY, false );

		return;
	}

	private void updateSimpleMovement() {
		final int dt = GameApp.fp_deltatime;

		int fpDesiredX = 0;
		int fpDesiredY = 0;

		final int fpSinX = FixedPoint.sinLut( this.fpAIWanderPhaseX );
		final int fpSinY = FixedPoint.sinLut( this.fpAIWanderPhaseY );
		fpDesiredX = this.fpAIHomePos[ 0 ] + ( ( ( this.fpAIWanderRangeX ^ fpSinX ) & 0x8000000 ) != 0
				? -(int)( (long) -this.fpAIWanderRangeX * fpSinX >> 16 )
				: (int)( (long) this.fpAIWanderRangeX * fpSinX >> 16 ) );
		fpDesiredY = this.fpAIHomePos[ 1 ] + ( ( ( this.fpAIWanderRangeY ^ fpSinY ) & 0x8000000 ) != 0
				? -(int)( (long) -this.fpAIWanderRangeY * fpSinY >> 16 )
				: (int)( (long) this.fpAIWanderRangeY * fpSinY >> 16 ) );

		int fpRate;
		if ( this.fpAIWanderRangeX > 0 ) {
			// Rate = speed*128/range, so a wider wander range gets a slower phase and a roughly
			// steady ground speed. A range of zero or less skips the step, which avoids dividing
			// by zero and freezes that axis at home.
			fpRate = (int)( ( ( (long)( this.fpMoveSpeed << 7 ) ) << 16 ) / this.fpAIWanderRangeX );
			this.fpAIWanderPhaseX += ( ( fpRate ^ dt ) & 0x8000000 ) != 0
					? -(int)( (long) -fpRate * dt >> 16 )
					: (int)( (long) fpRate * dt >> 16 );
			this.fpAIWanderPhaseX &= 0xffffff;
		}

		if ( this.fpAIWanderRangeY > 0 ) {
			fpRate = (int)( ( ( (long)( this.fpMoveSpeed << 7 ) ) << 16 ) / this.fpAIWanderRangeY );
			this.fpAIWanderPhaseY += ( ( fpRate ^ dt ) & 0x8000000 ) != 0
					? -(int)( (long) -fpRate * dt >> 16 )
					: (int)( (long) fpRate * dt >> 16 );
			this.fpAIWanderPhaseY &= 0xffffff;
		}

		goTowardsPoint( fpDesiredX, fpDesiredY, false );

		// Only animSet 28 adds the jet ski bounce on top of the wander.
		if ( this.animSet == 28 ) {
			updateJetSkiBounce();
		}

		return;
	}

	private void updateRubberRingMovement() {
		int fpDesiredX;
		final int dt = GameApp.fp_deltatime;

		final int fpSinX = FixedPoint.sinLut( this.fpAIWanderPhaseX );
		fpDesiredX = this.fpAIHomePos[ 0 ] + ( ( ( this.fpAIWanderRangeX ^ fpSinX ) & 0x8000000 ) != 0
				? -(int)( (long) -this.fpAIWanderRangeX * fpSinX >> 16 )
				: (int)( (long) this.fpAIWanderRangeX * fpSinX >> 16 ) );

		if ( this.fpAIWanderRangeX > 0 ) {
			int fpRate = (int)( ( ( (long)( this.fpMoveSpeed << 7 ) ) << 16 ) / this.fpAIWanderRangeX );
			this.fpAIWanderPhaseX += ( ( fpRate ^ dt ) & 0x8000000 ) != 0
					? -(int)( (long) -fpRate * dt >> 16 )
					: (int)( (long) fpRate * dt >> 16 );
			this.fpAIWanderPhaseX &= 0xffffff;
		}

		final int dx = fpDesiredX - this.fpPos[ 0 ];
		// Desired velocity grows with the distance to the wander target, and moveValue then
		// approaches it by at most 2*speed*dt per frame.
		int fpDesiredVelX = ( ( this.fpMoveSpeed ^ dx ) & 0x8000000 ) != 0
				? -(int)( (long) -dx * this.fpMoveSpeed >> 16 )
				: (int)( (long) dx * this.fpMoveSpeed >> 16 );

		final int fpAcc = this.fpMoveSpeed << 1;
		final int fpVelStep = ( ( fpAcc ^ dt ) & 0x8000000 ) != 0
				? -(int)( (long) -fpAcc * dt >> 16 )
				: (int)( (long) fpAcc * dt >> 16 );
		this.fpVel[ 0 ] = GameLogic.moveValue( this.fpVel[ 0 ], fpDesiredVelX, fpVelStep );

		int fpSin = FixedPoint.sinLut( this.fpAIWanderPhaseY );
		// Y is set directly, not integrated, so the ring always bobs exactly
		// ±cfpRubberRingBobbingRangeY around its home y.
		this.fpPos[ 1 ] = this.fpAIHomePos[ 1 ] + ( ( ( cfpRubberRingBobbingRangeY ^ fpSin ) & 0x8000000 ) != 0
				? -(int)( (long) -fpSin * cfpRubberRingBobbingRangeY >> 16 )
				: (int)( (long) fpSin * cfpRubberRingBobbingRangeY >> 16 ) );

		// The tilt uses the bob phase shifted a quarter turn, so the tilt peaks while the ring
		// passes the middle of its bob.
		fpSin = FixedPoint.sinLut( ( this.fpAIWanderPhaseY + 4194304 ) & 0xffffff );
		this.fpRot = -( ( ( cfpRubberRingBobbingRangeRot ^ fpSin ) & 0x8000000 ) != 0
				? -(int)( (long) -fpSin * cfpRubberRingBobbingRangeRot >> 16 )
				: (int)( (long) fpSin * cfpRubberRingBobbingRangeRot >> 16 ) );

		// Negating can give a negative angle; the mask brings it back into the 0..one-turn range.
		this.fpRot = this.fpRot & 0xffffff;

		this.fpAIWanderPhaseY = ( this.fpAIWanderPhaseY + ( ( ( cfpRubberRingBobbingRate ^ GameApp.fp_deltatime ) & 0x8000000 ) != 0
				? -(int)( (long) -cfpRubberRingBobbingRate * GameApp.fp_deltatime >> 16 )
				: (int)( (long) cfpRubberRingBobbingRate * GameApp.fp_deltatime >> 16 ) ) ) & 0xffffff;

		return;
	}

	private void updateCrabMovement() {
		int fpDesiredX;
		int fpDesiredY;

		int fpDesiredVelX;

		fpDesiredY = 0;
		int fpDampenVel = 65536;

		final int dt = GameApp.fp_deltatime;

		final GameScreen gameScreen = GameApp.gameScreen;
		final TiledLevel tl = GameScreen.tiledLevel;

		tempPos[ 0 ] = 0;

		boolean ceilingDrop = false;
		if ( this.onCeiling ) {
			// Place us on the ceiling
			this.snapToCeiling();

			// Get the normal, we need it
			tl.getCeilingNormalWorldSpace( this.fpPos[ 0 ], this.fpPos[ 1 ], tempPos );

			// The surface angle comes from the normal's x through asin. The ceiling adds a quarter
			// turn, while the floor path subtracts it, so the crab faces the other way up there.
			fpDesiredY = 4194304 - FixedPoint.asinLut( tempPos[ 0 ] );
			fpDesiredY = ( 4194304 + fpDesiredY ) & 0xffffff;

			// |normal y| is the dampening factor: 65536 on flat ground, dropping toward 0 on
			// walls. Below 32768 (0.5) the crab drops off the ceiling.
			if ( tempPos[ 1 ] < 0 ) {
				fpDampenVel = -tempPos[ 1 ];
			} else {
				fpDampenVel = tempPos[ 1 ];
			}

			// We are on a near vertical face
			if ( fpDampenVel < 32768 ) {
				// Fall off
				ceilingDrop = true;
			}

		} else if ( this.aiState == 14 ) {
			final int floorY = tl.getFloorWorldSpace( this.fpPos[ 0 ], this.fpPos[ 1 ] );

			final int yDist = floorY - ( this.fpBasicExtents[ 3 ] >> 1 );

			// Landing means the centre has reached half the basic height above the floor. Until
			// then gravity adds 70 units/s² to the y velocity.
			if ( this.fpPos[ 1 ] >= yDist ) {
				this.fpVel[ 1 ] = 0;
				// Found the floor;  Go walk
				this.aiGotoStateWander();
				GameScreen.effects.create( 26, 4, this.fpPos[ 0 ], yDist );
			} else {
				this.fpVel[ 1 ] = this.fpVel[ 1 ] + ( ( ( ( 70 << 16 ) ^ dt ) & 0x8000000 ) != 0
						? -(int)( (long) -( 70 << 16 ) * dt >> 16 )
						: (int)( (long) ( 70 << 16 ) * dt >> 16 ) );
			}
		} else {
			// Else snap to the floor
			this.snapToFloor();

			// Get the normal, we need it
			tl.getFloorNormalWorldSpace( this.fpPos[ 0 ], this.fpPos[ 1 ], tempPos );

			fpDesiredY = 4194304 - FixedPoint.asinLut( tempPos[ 0 ] );
			fpDesiredY = ( 4194304 - fpDesiredY ) & 0xffffff;

			if ( tempPos[ 1 ] < 0 ) {
				fpDampenVel = -tempPos[ 1 ];
			} else {
				fpDampenVel = tempPos[ 1 ];
			}

			// If we are moving fast enough, spawn sand
			if ( ( this.fpVel[ 0 ] < 0 ? -this.fpVel[ 0 ] : this.fpVel[ 0 ] ) > 327680 ) {
				if ( GameLogic.randBoolean() ) {
					GameScreen.effects.create( 25, 1, this.fpPos[ 0 ], this.fpPos[ 1 ] + ( this.fpExtents[ 3 ] >> 1 ) );
				}
			}

			// Steep slope: turn around instead of walking up walls
			if ( tempPos[ 1 ] > -32768 ) {
				if ( tempPos[ 0 ] > 0 && this.fpVel[ 0 ] < 0 ) {
					// going left, switch
					this.fpVel[ 0 ] = -this.fpVel[ 0 ];

					// Adding half a turn negates the sine, so the wander target mirrors and
					// matches the reversed velocity.
					this.fpAIWanderPhaseX += 8388608;
					this.fpAIWanderPhaseX &= 0xffffff;

				} else if ( tempPos[ 0 ] < 0 && this.fpVel[ 0 ] > 0 ) {
					// Going right
					this.fpVel[ 0 ] = -this.fpVel[ 0 ];

					this.fpAIWanderPhaseX += 8388608;
					this.fpAIWanderPhaseX &= 0xffffff;
				}
			}
		}

		// Smoothly interp between rotations
		final int fpRotBlendRate = this.aiState == 14 ? 16777216 : 4194304;
		this.fpRot = GameLogic.moveAngleWithDamping( this.fpRot, fpDesiredY,
				( ( fpRotBlendRate ^ dt ) & 0x8000000 ) != 0
						? -(int)( (long) -fpRotBlendRate * dt >> 16 )
						: (int)( (long) fpRotBlendRate * dt >> 16 ), 1048576, 8192 );

		final int fpSinX = FixedPoint.sinLut( this.fpAIWanderPhaseX );
		fpDesiredX = this.fpAIHomePos[ 0 ] + ( ( ( this.fpAIWanderRangeX ^ fpSinX ) & 0x8000000 ) != 0
				? -(int)( (long) -this.fpAIWanderRangeX * fpSinX >> 16 )
				: (int)( (long) this.fpAIWanderRangeX * fpSinX >> 16 ) );

		int fpRate;
		if ( this.fpAIWanderRangeX > 0 ) {
			fpRate = (int)( ( ( (long)( this.fpMoveSpeed << 7 ) ) << 16 ) / this.fpAIWanderRangeX );
			this.fpAIWanderPhaseX += ( ( fpRate ^ dt ) & 0x8000000 ) != 0
					? -(int)( (long) -fpRate * dt >> 16 )
					: (int)( (long) fpRate * dt >> 16 );
			this.fpAIWanderPhaseX &= 0xffffff;
		}

		final int dx = fpDesiredX - this.fpPos[ 0 ];
		fpDesiredVelX = ( ( this.fpMoveSpeed ^ dx ) & 0x8000000 ) != 0
				? -(int)( (long) -dx * this.fpMoveSpeed >> 16 )
				: (int)( (long) dx * this.fpMoveSpeed >> 16 );

		// Dampen velocity based on alignment
		fpDesiredVelX = ( ( fpDesiredVelX ^ fpDampenVel ) & 0x8000000 ) != 0
				? -(int)( (long) -fpDesiredVelX * fpDampenVel >> 16 )
				: (int)( (long) fpDesiredVelX * fpDampenVel >> 16 );

		final int fpAcc = this.fpMoveSpeed << 1;
		final int fpVelStep = ( ( fpAcc ^ dt ) & 0x8000000 ) != 0
				? -(int)( (long) -fpAcc * dt >> 16 )
				: (int)( (long) fpAcc * dt >> 16 );
		this.fpVel[ 0 ] = GameLogic.moveValue( this.fpVel[ 0 ], fpDesiredVelX, fpVelStep );

		if ( this.animState == 2 ) {
			// Walk anim speed = |vx|/scale * 0.25, clamped to 0.5..4.0.
			this.fpAnimScaleRate = (int)( ( ( (long)( this.fpVel[ 0 ] < 0 ? -this.fpVel[ 0 ] : this.fpVel[ 0 ] ) ) << 16 ) / this.fpScale );
			this.fpAnimScaleRate = ( ( this.fpAnimScaleRate ^ 0x4000 ) & 0x8000000 ) != 0
					? -(int)( -this.fpAnimScaleRate * 16384L >> 16 )
					: (int)( this.fpAnimScaleRate * 16384L >> 16 );
			this.fpAnimScaleRate = this.fpAnimScaleRate < 32768 ? 32768 : this.fpAnimScaleRate > 262144 ? 262144 : this.fpAnimScaleRate;
		}

		// Done last so this frame's velocity is already computed; the reversal then sends it away
		// from the wall it left.
		if ( ceilingDrop ) {
			this.aiGotoStateFallFromCeiling();
			this.fpVel[ 0 ] = -this.fpVel[ 0 ];
		}

		return;
	}

}
