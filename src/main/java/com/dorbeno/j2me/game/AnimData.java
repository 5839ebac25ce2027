/*
 * Static tables describing every animated object in the game, plus a loader that binds them to
 * image sequences. An anim-set index (eAnimSet*) selects a row in animNames, which gives the
 * sequence names to fetch, and a parallel row in animID, which gives the behaviour ID (eAnim*)
 * each slot plays. initAnimImageSet takes one image-set index, walks that set's entry in
 * imageSetAnimList and fills the matching rows of animSets from the given ImageSet. findAnim then
 * turns an (anim set, eAnim ID) pair into the slot index used with animSets. Rows of animSets stay
 * null until an image set that lists them has been loaded.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;

//=====================================================================================================================
class AnimData
{
	/**
	 * Row indices into imageSetNames and imageSetAnimList; eNumAnimImageSets equals their row
	 * count of four.
	 */
	public static final int	eAnimImageSetCommon = 0;
	public static final int	eAnimImageSetPart1 = 1;
	public static final int	eAnimImageSetPart2 = 2;
	public static final int	eAnimImageSetPart3 = 3;
	public static final int	eNumAnimImageSets = 4;

	/**
	 * Behaviour IDs matched by value in findAnim, not used as positions, so they need not be
	 * declared in numeric order. Each must stay distinct, or findAnim would return the wrong slot.
	 * eAnimNone (0) appears in no animID row.
	 */
	public static final int	eAnimNone = 0;
	public static final int	eAnimSwim = 2;
	public static final int	eAnimTurn = 3;
	public static final int	eAnimBite = 4;
	public static final int	eAnimCharge = 5;
	public static final int	eAnimDamage = 6;
	public static final int	eAnimDie = 7;
	public static final int	eAnimShake = 11;
	public static final int	eAnimFall = 10;
	public static final int	eAnimFly = 8;
	/**
	 * Used only by the Giant Crab row, which has five slots where the other crab sets have three.
	 */
	public static final int	eAnimVulnerable = 25;
	public static final int	eAnimAttack = 9;
	public static final int	eAnimPanic = 12;
	public static final int	eAnimGlide = 13;
	public static final int	eAnimPostDeath = 14;
	public static final int	eAnimPostDeath2 = 15;
	/**
	 * Objects with a single still sequence, such as boats, mines, buoys and the bonus, use
	 * eAnimIdle as their only slot.
	 */
	public static final int	eAnimIdle = 1;
	public static final int	eAnimPuffSwim = 23;
	public static final int	eAnimPuffTurn = 24;
	/**
	 * The tropical rows pair eAnimSwim with Extra2 to Extra8 to address eight separate swim
	 * sequences. Weeds, Coral, Spear and Evil Genius reuse some of these IDs for their own extra
	 * sequences.
	 */
	public static final int	eAnimSwimExtra2 = 16;
	public static final int	eAnimSwimExtra3 = 17;
	public static final int	eAnimSwimExtra4 = 18;
	public static final int	eAnimSwimExtra5 = 19;
	public static final int	eAnimSwimExtra6 = 20;
	public static final int	eAnimSwimExtra7 = 21;
	public static final int	eAnimSwimExtra8 = 22;
	/**
	 * At 26, the highest behaviour ID; only the Henchman row uses it.
	 */
	public static final int	eAnimOperateComputer = 26;
	

	/**
	 * Each anim-set index is the row number in animSets, animNames and animID. A new set needs a
	 * row at that position in all three tables, and eNumAnimSets must be raised to match.
	 */
	public static final int	eAnimSetShark = 0;
	public static final int	eAnimSetSwimmerMale = 1;
	public static final int	eAnimSetTuna = 2;
	public static final int	eAnimSetBarracuda = 3;
	public static final int	eAnimSetSardine = 4;
	public static final int	eAnimSetSailfish = 5;
	public static final int	eAnimSetJellyfishBlue = 6;
	public static final int	eAnimSetBlowfish = 7;
	public static final int	eAnimSetTropical = 8;
	public static final int	eAnimSetAnglerfish = 9;
	public static final int	eAnimSetPelican = 10;
	public static final int	eAnimSetMine = 11;
	public static final int	eAnimSetSwimmerFemale = 12;
	public static final int	eAnimSetKnifeScuba = 13;
	public static final int	eAnimSetPenguin = 14;
	public static final int	eAnimSetFishingBoat = 15;
	public static final int	eAnimSetFisherman = 16;
	public static final int	eAnimSetBlobfish = 17;
	public static final int	eAnimSetSub = 18;
	public static final int	eAnimSetDynamite = 19;			
	public static final int	eAnimSetTorpedo = 20;			
	public static final int	eAnimSetHunter = 21;
	public static final int	eAnimSetHuntingBoat = 22;
	public static final int	eAnimSetBonus = 23;
	public static final int	eAnimSetBuoy = 24;
	public static final int	eAnimSetTropical2 = 25;
	public static final int	eAnimSetCrab = 26;
	public static final int	eAnimSetGiantCrab = 27;
	public static final int	eAnimSetJetSki = 28;
	public static final int	eAnimSetStingray = 29;
	public static final int	eAnimSetToxicBarrel = 30;
	public static final int	eAnimSetBigBird = 31;
	public static final int	eAnimSetRubberRing = 32;
	public static final int	eAnimSetWeeds = 33;
	public static final int	eAnimSetTinyCrab = 34;
	public static final int	eAnimSetSuperMine = 35;
	public static final int	eAnimSetGreyCrab = 36;
	public static final int	eAnimSetRubberRing2 = 37;
	public static final int	eAnimSetTinyGreyCrab = 38;
	public static final int	eAnimSetBiggerGreyCrab = 39;
	public static final int	eAnimSetChineseBoat = 40;
	public static final int	eAnimSetAxeMan = 41;
	public static final int	eAnimSetSharkCarcass = 42;
	public static final int	eAnimSetSharkHackingMan = 43;

	public static final int	eAnimSetChumBoat = 44;
	public static final int	eAnimSetChumMan = 45;
	public static final int	eAnimSetSpearMan = 46;
	public static final int	eAnimSetSpear = 47;

	public static final int	eAnimSetChumPiece = 48;
	public static final int	eAnimSetFireJet = 49;
	public static final int	eAnimSetEnemyShark = 50;
	public static final int	eAnimSetOilJet = 51;

	public static final int	eAnimSetSquid = 52;
	public static final int	eAnimSetJellyfishGreen = 53;
	public static final int	eAnimSetJellyfishRed = 54;
	public static final int	eAnimSetSign = 55;
	public static final int	eAnimSetAnchovy = 56;

	public static final int	eAnimSetFlyingFish = 57;
	public static final int	eAnimSetGulper = 58;
	public static final int	eAnimSetLionfish = 59;

	public static final int	eAnimSetTurtle = 60;
	public static final int	eAnimSetSmallToxic = 61;
	public static final int	eAnimSetSmallToxic2 = 62;
	public static final int	eAnimSetBigToxic = 63;

	public static final int	eAnimSetHangingMan = 64;
	public static final int	eAnimSetEvilGenius = 65;
	public static final int	eAnimSetWheelchair = 66;

	public static final int	eAnimSetHenchman = 67;
	public static final int	eAnimSetBystanderMale = 68;
	public static final int	eAnimSetBystanderFemale = 69;
	public static final int	eAnimSetGate = 70;
	public static final int	eAnimSetCoral = 71;
	public static final int	eAnimSetKempyBass = 72;
	public static final int	eAnimSetOilCloud = 73;

	/**
	 * Sizes animSets and must equal the row count of both animNames and animID, which is 74 here.
	 */
	public static final int	eNumAnimSets = 74;					

	/**
	 * One slot per anim set. Each slot is null until initAnimSet gives it an array sized to that
	 * set's animNames row.
	 */
	public static ImageSequence[][]	animSets = new ImageSequence[eNumAnimSets][];

	/**
	 * Nothing in this class reads these paths; initAnimImageSet takes an already built ImageSet
	 * instead.
	 */
	public static String[] imageSetNames =
	{
		"/common.is",
		"/part1.is",
		"/part2.is",
		"/part3.is",
	};
	
	/**
	 * Row i lists the anim sets whose sequences come from image set i, and every anim set from 0
	 * to 73 appears in at least one row. Some appear in several rows: Bonus in all three parts;
	 * Penguin, Anglerfish, Fisherman, Blobfish, Dynamite and Hunter in parts 1 and 2; Jet ski in
	 * parts 2 and 3. Loading a later part rebuilds those animSets rows from the new ImageSet.
	 */
	public static int[][] imageSetAnimList =
	{
		// common
		//
		{
			eAnimSetShark,
			eAnimSetSwimmerMale,
			eAnimSetPelican,
			eAnimSetSwimmerFemale,
			eAnimSetToxicBarrel,
			eAnimSetBigBird,
			eAnimSetWeeds,
			eAnimSetSharkCarcass,
			eAnimSetBystanderMale,
			eAnimSetBystanderFemale,
			eAnimSetCoral,
			eAnimSetFishingBoat,
			eAnimSetHuntingBoat,
			eAnimSetBuoy,

			eAnimSetTuna,
			eAnimSetBarracuda,
			eAnimSetSardine,
			eAnimSetSailfish,
			eAnimSetJellyfishBlue,
			eAnimSetBlowfish,
			eAnimSetTropical,
			eAnimSetMine,
			eAnimSetKnifeScuba,
			eAnimSetTropical2,
		},

		// part1
		//
		{
			eAnimSetBonus,
			eAnimSetPenguin,
			eAnimSetSub,
			eAnimSetTorpedo,
			eAnimSetAnglerfish,
			eAnimSetFisherman,
			eAnimSetBlobfish,
			eAnimSetDynamite,
			eAnimSetHunter,
		},

		// part2
		//
		{
			eAnimSetBonus,
			eAnimSetPenguin,
			eAnimSetCrab,
			eAnimSetGiantCrab,
			eAnimSetJetSki,
			eAnimSetStingray,
			eAnimSetRubberRing,
			eAnimSetTinyCrab,
			eAnimSetSuperMine,
			eAnimSetAnglerfish,
			eAnimSetFisherman,
			eAnimSetBlobfish,
			eAnimSetDynamite,
			eAnimSetHunter,
		},

		// part3
		//
		{
			eAnimSetBonus,
			eAnimSetJetSki,
			eAnimSetGreyCrab,
			eAnimSetRubberRing2,
			eAnimSetTinyGreyCrab,
			eAnimSetBiggerGreyCrab,
			eAnimSetChineseBoat,
			eAnimSetAxeMan,
			eAnimSetSharkHackingMan,
			eAnimSetChumBoat,
			eAnimSetChumMan,
			eAnimSetSpearMan,
			eAnimSetSpear,
			eAnimSetChumPiece,
			eAnimSetFireJet,
			eAnimSetOilJet,
			eAnimSetSquid,
			eAnimSetJellyfishGreen,
			eAnimSetJellyfishRed,
			eAnimSetSign,
			eAnimSetAnchovy,
			eAnimSetFlyingFish,
			eAnimSetGulper,
			eAnimSetLionfish,
			eAnimSetTurtle,
			eAnimSetSmallToxic,
			eAnimSetSmallToxic2,
			eAnimSetBigToxic,
			eAnimSetHangingMan,
			eAnimSetEvilGenius,
			eAnimSetWheelchair,
			eAnimSetHenchman,
			eAnimSetEnemyShark,
			eAnimSetGate,
			eAnimSetKempyBass,
			eAnimSetOilCloud,
		},
	};

	/**
	 * Row n holds the sequence names for anim set n in slot order, and its length fixes the size
	 * of animSets[n]. Names may repeat across sets: Crab, Giant Crab and Tiny Crab share the
	 * giantenemycrab names, and the grey crab sets share the smallcrab names. The Fire Jet, Oil
	 * Jet and Oil Cloud rows are empty, which gives them zero-length animSets rows.
	 */
	public static String[][] animNames =
	{
		// Shark 0
		//
		{
			"shark-swim",
			"shark-turn",
			"shark-bite",
			"shark-charge",
			"shark-damage",
			"shark-death",
			"shark-wrestle",
		},

		// Swimmer male 1
		//
		{
			"swimmermale-swim",
			"swimmermale-struck",
			"swimmermale-turn",
			"swimmermale-panic",
		},

		// Tuna 2
		//
		{
			"tuna-swim",
			"tuna-damage",
			"tuna-turn",
		},

		// Barracuda 3
		//
		{
			"barracuda-swim",
			"barracuda-damage",
			"barracuda-turn",
		},
		
		// Sardine 4
		//
		{
			"sardine-swim",
		},

		// Sailfish 5
		//
		{
			"sailfish-swim",
			"sailfish-damage",
			"sailfish-turn",
		},
		
		// Blue Jellyfish 6
		//
		{
			"jellyfish-blue-swim",
			"jellyfish-blue-death",
		},

		// Blowfish 7
		//
		{
			"puffer-swim",
			"puffer-damage",
			"puffer-turn",
			"puffer-puff",
			"puffer-puffswim",
			"puffer-puffturn",
		},
		
		// Tropical 1 8
		//
		{
			"tropical1-swim",
			"tropical2-swim",
			"tropical3-swim",
			"tropical4-swim",
			"tropical5-swim",
			"tropical6-swim",
			"tropical7-swim",
			"tropical8-swim",
		},

		// Anglerfish 9
		//
		{
			"anglerfish-swim",
			"anglerfish-turn",
			"anglerfish-damage",
			"anglerfish-attack",
		},

		// Bird 10
		//
		{
			"bird1-fly",
			"bird-float",
		},

		// Floating Mine 11
		//
		{
			"mine-swim",
		},

		// Swimmer female 12
		//
		{
			"swimmerfemale-swim",
			"swimmerfemale-struck",
			"swimmerfemale-turn",
			"swimmerfemale-panic",
		},

		// Diver knife 13
		//
		{
			"diverknife-swim",
			"diverknife-attack",
			"diverknife-struck",
			"diverknife-turn",
			"diverknife-tanks",
		},

		// Penguin 14
		//
		{
			"penguin-anim-swim",
			"penguin-anim-glide",
			"penguin-anim-struck",
			"penguin-anim-turn",
		},

		// Fishing boat 15
		//
		{
			"fishingboat-static",
		},
		
		// Fisherman 16
		//
		{
			"fisherman-static",
			"fisherman-fall",
			"fisherman-struck",
			"fisherman-treadwater",
		},
		
		// Blobfish 17
		//
		{
			"blobfish-swim",
			"blobfish-turn",
			"blobfish-damage",
		},
		
		// Sub 18
		//
		{
			"sub-static",
			"sub-turn",
			"sub-attack",
			"sub-destroyed",
			"sub-debris1",
			"sub-debris2",
		},
		
		// Dynamite 19
		//
		{
			"dynamite-static",
		},
		
		// Torpedo 20
		//
		{
			"sub-torpedo",
		},

		// Hunter 21
		//
		{
			"hunter-static",
			"hunter-fall",
			"hunter-throw",
			"hunter-struck",
			"hunter-treadwater",
		},

		// Hunting boat 22
		//
		{
			"huntingboat-static",
		},

		// BONUS 23
		//
		{
			"bonus",
		},

		// BUOY 24
		//
		{
			"buoy",
		},

		// Tropical 2 25
		//
		{
			"tropical1-swim",
			"tropical2-swim",
			"tropical3-swim",
			"tropical4-swim",
			"tropical5-swim",
			"tropical6-swim",
			"tropical7-swim",
			"tropical8-swim",
		},

		// Crab 26
		//
		{
			"giantenemycrab-walk",
			"giantenemycrab-attack",
			"giantenemycrab-death",
		},

		// Giant Crab 27
		//
		{
			"giantenemycrab-walk",
			"giantenemycrab-attack",
			"giantenemycrab-death",
			"giantenemycrab-hit",
			"giantenemycrab-vunrable",
		},

		// Jet ski 28
		//
		{
			"jetski-run",
			"jetski-turn",
			"jetski-death",
		},

		// Stingray 29
		//
		{
			"stingray-swim",
			"stingray-turn",
			"stingray-attack",
			"stingray-death",
		},

		// Toxic Barrel 30
		//
		{
			"toxicbarrel-placeholder",
		},

		// Big Bird 31  (seagull)
		//
		{
			"seagull-fly",
		},
		
		// Rubber Ring 32
		//
		{
			"tubeman-idle",
			"tubeman-death",
		},

		// Weeds 33
		//
		{
			"weed1-anim",
			"weed2-anim",
			"weed3-anim",
			"weed4-anim",
		},

		// Tiny Crab 34
		//
		{
			"giantenemycrab-walk",
			"giantenemycrab-attack",
			"giantenemycrab-death",
		},

		// Super Mine 35
		//
		{
			"supermine-swim",
		},

		// Grey Crab 36
		//
		{
			"smallcrab-walk",
			"smallcrab-attack",
			"smallcrab-death",
		},

		// Rubber Ring 2 37
		//
		{
			"tubeman-idle",
			"tubeman-death",
		},

		// Tiny Grey Crab 38
		//
		{
			"smallcrab-walk",
			"smallcrab-attack",
			"smallcrab-death",
		},

		// Bigger Grey Crab 39
		//
		{
			"smallcrab-walk",
			"smallcrab-attack",
			"smallcrab-death",
		},

		// Chinese Boat 40
		//
		{
			"chineseboat-placeholder",
		},

		// Axe Man (sharkfinner) 41
		//
		{
			"sharkfinner-anim-idle",
			"sharkfinner-anim-hack",
			"sharkfinner-anim-death",
		},

		// Shark Carcass 42
		//
		{
			"shark-swing",
		},

		// Shark Hacking Man 43
		//
		{
			"sharkfinner-anim-idle",
			"sharkfinner-anim-hack",
			"sharkfinner-anim-death",
		},			
		
		// Chum Boat 44
		//
		{
			"chumboat",
		},			
		
		// Chum Man 45
		//
		{
			"sharkfinner-anim-chummer-idle",
			"sharkfinner-anim-chummer-chumming",
			"sharkfinner-anim-chummer-death",
		},			
		
		// Spear Man 46
		//
		{
			"sharkfinner-harpoon-idle",
			"sharkfinner-harpoon-throw",
			"sharkfinner-harpoon-death",
		},			
		
		// Spear 47
		//
		{
			"harpoon",
			"evilgenius-spear",
		},			
		
		// Chum Piece 48
		//
		{
			"fishchum",
		},
		
		// Fire Jet 49
		//
		{														
		},																	
		
		// Enemy Shark 50
		//
		{
			"reefshark-swim",
			"reefshark-turn",
			"reefshark-attack",
			"reefshark-death",
		},			
		
		// Oil Jet 51
		//
		{
		},
		
		// Squid 52
		//
		{
			"squid-swim",
			"squid-turn",
			"squid-attack",
			"squid-death",
		},			
		
		// Green Jellyfish 53
		//
		{
			"jellyfish-green-swim",
			"jellyfish-green-death",
		},						
		
		// Red Jellyfish 54
		//
		{
			"jellyfish-red-swim",
			"jellyfish-red-death",
		},						
		
		// Sign 55
		//
		{
			"sign"
		},
		
		// Anchovy 56
		//
		{
			"anchovy-swim"
		},


		// Flying fish 57
		//
		{
			"flyingfish-swim",
			"flyingfish-fly",
		},			
		
		// Gulper 58
		//
		{
			"gulper-swim",
			"gulper-turn",
			"gulper-death",
			"gulper-attack",
		},			

		// Lionfish 59
		//
		{
			"lionfish-swin",
			"lionfish-death",
			"lionfish-turn",
			"lionfish-puff",
		},			
		
		// Turtle 60
		//
		{
			"turtle-swim",
			"turtle-turn",
			"turtle-death",
		},

		// Small Toxic 61
		//
		{
			"polluted1-swim",
		},

		// Small Toxic 2 62
		//
		{
			"polluted1-swim",
		},

		// Big Toxic 63
		//
		{
			"polluted2-swim",
			"polluted2-damage",
			"polluted2-turn",
		},

		// Hanging Man 64
		//
		{
			"spystooge-swing",
		},

		// Evil Genius 65
		//
		{
			"evilgenius-idle",
			"evilgenius-move-left",
			"evilgenius-move-right",
			"evilgenius-shoot-left",
			"evilgenius-shoot-right",
			"evilgenius-turn",
			"evilgenius-death",
		},

		// Wheelchair 66
		//
		{
			"evilgenius-wheelchair",
		},

		// Henchman 67
		//
		{
			"henchman-idle",
			"henchman-walk",
			"henchman-operatepanel",
			"henchman-turn",
			"henchman-death",
		},

		// Bystander Male 68
		//
		{
			"swimmermale-wade",
			"swimmermale-wade",
			"swimmermale-struck",
		},

		// Bystander Female 69
		//
		{
			"swimmerfemale-wade",
			"swimmerfemale-wade",
			"swimmerfemale-struck",
		},

		// Gate 70
		//
		{
			"bargate",
		},

		// Coral 71
		//
		{
			"coral1-anim",
			"coral2-anim",
			"coral3-anim",
			"coral4-anim",
		},

		// Kempy Bass 72
		//
		{
			"kempy-swim",
			"kempy-death",
		},

		// Oil Cloud 73
		//
		{
		},
	};

	/**
	 * Parallel to animNames: entry [n][i] is the eAnim ID of sequence animNames[n][i], so the two
	 * rows must match in length and order. One sequence can serve several IDs; Bystander Male maps
	 * eAnimSwim and eAnimPanic, slots 0 and 1, to the same "swimmermale-wade" name. Slot order
	 * differs between sets: Tuna has eAnimDie at slot 1, Anglerfish at slot 2.
	 */
	public static int[][] animID =
	{
		// Shark 0
		//
		{
			eAnimSwim, eAnimTurn, eAnimBite, eAnimCharge, eAnimDamage, eAnimDie, eAnimShake,
		},
		
		// Swimmer male 1
		//
		{
			eAnimSwim, eAnimDie, eAnimTurn, eAnimPanic,
		},
		
		// Tuna 2
		//
		{
			eAnimSwim, eAnimDie, eAnimTurn,
		},

		// Barracuda 3
		//
		{
			eAnimSwim, eAnimDie, eAnimTurn,
		},

		// Sardine 4
		//
		{
			eAnimSwim,
		},
		
		// Sailfish 5
		//
		{
			eAnimSwim, eAnimDie, eAnimTurn,
		},

		// Blue Jellyfish 6
		//
		{
			eAnimSwim, eAnimDie,
		},
		
		// Blowfish 7
		//
		{
			eAnimSwim, eAnimDie, eAnimTurn, eAnimAttack, eAnimPuffSwim, eAnimPuffTurn,
		},

		// Tropical 1 8
		//
		{
			eAnimSwim, eAnimSwimExtra2, eAnimSwimExtra3, eAnimSwimExtra4, eAnimSwimExtra5, eAnimSwimExtra6, eAnimSwimExtra7, eAnimSwimExtra8,
		},
		
		// Anglerfish 9
		//
		{
			eAnimSwim, eAnimTurn, eAnimDie, eAnimAttack,
		},
		
		// Bird 10
		//
		{
			eAnimFly, eAnimIdle,
		},
		
		// Floating Mine 11
		//
		{
			eAnimIdle,
		},

		// Swimmer female 12
		//
		{
			eAnimSwim, eAnimDie, eAnimTurn, eAnimPanic,
		},

		// Diver knife 13
		//
		{
			eAnimSwim, eAnimAttack, eAnimDie, eAnimTurn, eAnimPostDeath,
		},
		
		// Penguin 14
		//
		{
			eAnimSwim, eAnimGlide, eAnimDie, eAnimTurn,
		},
		
		// Fishing boat 15
		//
		{
			eAnimIdle,
		},
		
		// Fisherman 16
		//
		{
			eAnimIdle, eAnimFall, eAnimDie, eAnimSwim,
		},

		// Blob fish 17
		//
		{
			eAnimSwim, eAnimTurn, eAnimDie,
		},

		// Sub 18
		//
		{
			eAnimSwim, eAnimTurn, eAnimAttack, eAnimDie, eAnimPostDeath, eAnimPostDeath2,
		},

		// Dynamite 19
		//
		{
			eAnimIdle,
		},

		// Torpedo 20
		//
		{
			eAnimIdle,
		},

		// Hunter 21
		//
		{
			eAnimIdle, eAnimFall, eAnimAttack, eAnimDie, eAnimSwim, 
		},
		
		// Hunting boat 22
		//
		{
			eAnimIdle,
		},

		// BONUS 23
		//
		{
			eAnimIdle,
		},

		// BUOY 24
		//
		{
			eAnimIdle,
		},

		// Tropical 2 25
		//
		{
			eAnimSwim, eAnimSwimExtra2, eAnimSwimExtra3, eAnimSwimExtra4, eAnimSwimExtra5, eAnimSwimExtra6, eAnimSwimExtra7, eAnimSwimExtra8,
		},
		
		// Crab 26
		//
		{
			eAnimSwim, eAnimAttack, eAnimDie,
		},

		// Giant Crab 27
		//
		{
			eAnimSwim, eAnimAttack, eAnimDie, eAnimDamage, eAnimVulnerable,
		},

		// Jet ski 28
		//
		{
			eAnimSwim, eAnimTurn, eAnimDie,
		},
	
		// Stingray 29
		//
		{
			eAnimSwim, eAnimTurn, eAnimAttack, eAnimDie,
		},

		// Toxic Barrel 30
		//
		{
			eAnimIdle,
		},

		// Big Bird 31
		//
		{
			eAnimFly,
		},

		// Rubber Ring 32
		//
		{
			eAnimSwim, eAnimDie
		},

		// Weeds 33
		//
		{
			eAnimIdle, eAnimSwimExtra2, eAnimSwimExtra3, eAnimSwimExtra4,
		},

		// Tiny Crab 34
		//
		{
			eAnimSwim, eAnimAttack, eAnimDie,
		},

		// Super Mine 35
		//
		{
			eAnimIdle,
		},

		// Grey Crab 36
		//
		{
			eAnimSwim, eAnimAttack, eAnimDie,
		},

		// Rubber Ring 2 37
		//
		{
			eAnimSwim, eAnimDie
		},

		// Grey Tiny Crab 38
		//
		{
			eAnimSwim, eAnimAttack, eAnimDie,
		},

		// Grey Bigger Crab 39
		//
		{
			eAnimSwim, eAnimAttack, eAnimDie,
		},

		// Chinese Boat 40
		//
		{
			eAnimIdle,
		},

		// Axe Man (sharkfinner) 41
		//
		{
			eAnimIdle, eAnimAttack, eAnimDie,
		},

		// Shark Carcass 42
		//
		{
			eAnimIdle,
		},

		// Shark Hacking Man 43
		//
		{
			eAnimIdle, eAnimAttack, eAnimDie,
		},			
		
		// Chum Boat 44
		//
		{
			eAnimIdle,
		},			
		
		// Chum Man 45
		//
		{
			eAnimIdle, eAnimAttack, eAnimDie,
		},			
		
		// Spear Man 46
		//
		{
			eAnimIdle, eAnimAttack, eAnimDie,
		},			
		
		// Spear 47
		//
		{
			eAnimIdle, eAnimSwimExtra2,
		},			
		
		// Chum Piece 48
		//
		{
			eAnimIdle,
		},			
		
		// Fire Jet 49
		//
		{
		},			
		
		// Enemy Shark 50
		//
		{
			eAnimSwim, eAnimTurn, eAnimAttack, eAnimDie,
		},			
		
		// Oil Jet 51
		//
		{
		},															
		
		// Squid 52
		//
		{
			eAnimSwim, eAnimTurn, eAnimAttack, eAnimDie,
		},			
		
		// Green Jellyfish 53
		//
		{
			eAnimSwim, eAnimDie,
		},						
		
		// Red Jellyfish 54
		//
		{
			eAnimSwim, eAnimDie,
		},						
		
		// Sign 55
		//
		{
			eAnimIdle,
		},
		
		// Anchovy 56
		//
		{
			eAnimSwim,
		},
		
		// Flying Fish 57
		//
		{
			eAnimSwim, eAnimFly,
		},
		
		// Gulper 58
		//
		{
			eAnimSwim, eAnimTurn, eAnimDie, eAnimAttack,
		},
		
		// Lionfish 59
		//
		{
			eAnimSwim, eAnimDie, eAnimTurn, eAnimAttack,
		},
		
		// Turtle 60
		//
		{
			eAnimSwim, eAnimTurn, eAnimDie,
		},			
		
		// Toxic 61
		//
		{
			eAnimSwim,
		},			
		
		// Toxic 2 62
		//
		{
			eAnimSwim,
		},			
		
		// Toxic Big 63
		//
		{
			eAnimSwim, eAnimDie, eAnimTurn,
		},			
		
		// Hanging Man 64										 
		//
		{
			eAnimIdle,	
		},	

		// Evil Genius 65
		//
		{
			eAnimIdle, eAnimSwim, eAnimSwimExtra2, eAnimAttack, eAnimSwimExtra3, eAnimTurn, eAnimDie,
		},		
		
		// Wheelchair 66
		//
		{
			eAnimIdle,
		},			
		
		// Henchman 67
		//
		{
			eAnimIdle, eAnimSwim, eAnimOperateComputer, eAnimTurn, eAnimDie,
		},			
		
		// Bystander Male 68
		//
		{
			eAnimSwim, eAnimPanic, eAnimDie,
		},			
		
		// Bystander Female 69
		//
		{
			eAnimSwim, eAnimPanic, eAnimDie,
		},			
		
		// Gate 70
		//
		{
			eAnimIdle,
		},			
		
		// Coral 71
		//
		{
			eAnimIdle, eAnimSwimExtra2, eAnimSwimExtra3, eAnimSwimExtra4,
		},			

		// Kempy Bass 72
		//
		{
			eAnimSwim, eAnimDie,
		},			

		// Oil Cloud 73
		//
		{
		},			
	};
	
	/**
	 * Holds no instance state; every member used is static.
	 */
	public AnimData()
	{
	}
	
	//----------------------------------------------------------------------------------------------------
	private static void initAnimSet(int animSet, ImageSet is)
	{
		// The animNames row decides the array size, so the matching animID row must list the same
		// number of IDs for findAnim's indices to line up.
		int numAnims = animNames[animSet].length;
		// Replaces any array built by an earlier load of this set, so a set shared between image
		// sets ends up pointing at the most recently loaded ImageSet.
		animSets[animSet] = new ImageSequence[numAnims];
		// Runs once per name, so an empty names row leaves a zero-length array rather than null.
		for (int i=0; i<numAnims; i++)
		{
			// Slot i gets whatever the ImageSet returns for animNames[animSet][i]; for Shark, slot
			// 2 is looked up as "shark-bite".
			animSets[animSet][i] = is.getImageSequence(animNames[animSet][i]);
			if (animSets[animSet][i] == null)
			{
				// missing sequences are left as null
			}
		}
	}
	
	//----------------------------------------------------------------------------------------------------
	public static void initAnimImageSet(int animImageSet, ImageSet is)
	{
		// This local int[] shadows the static animSets field; within this method the name means
		// the list of anim-set indices for the chosen image set.
		int[] animSets = imageSetAnimList[animImageSet];
		int numAnimSets = animSets.length;
		for (int i=0; i<numAnimSets; i++)
		{
			// For example, animImageSet 1 (part1) fills nine rows, from Bonus to Hunter, all from
			// the same ImageSet.
			initAnimSet(animSets[i], is);
		}
	}
	
	//----------------------------------------------------------------------------------------------------
	public static int findAnim(int animSet, int id)
	{
		int result = -1;
		// animSet must be in 0 to 73; any other value throws ArrayIndexOutOfBoundsException before
		// the search starts.
		int numAnims = animID[animSet].length;
		// A linear scan that returns the first matching slot. findAnim(eAnimSetShark, eAnimBite)
		// finds 4 at index 2 of {2,3,4,5,6,7,11} and returns 2, which indexes the "shark-bite"
		// sequence in animSets[eAnimSetShark]. An empty row such as Fire Jet always falls through.
		for (int i=0; i<numAnims; i++)
		{
			if (animID[animSet][i] == id)
			{
				return i;
			}
		}
		
		// The tropical rows hold only swim variants, so asking them for eAnimDie lands here. Both
		// branches leave result at -1, the same as any other miss.
		if ((animSet == eAnimSetTropical2) && (id == eAnimDie))
		{
			result = -1;
		}
		else if ((animSet == eAnimSetTropical) && (id == eAnimDie))
		{
			result = -1;
		}
		
		// Callers get -1 whenever the set has no slot for id and must check for it before indexing
		// animSets.
		return (result);
	}
}
