/*
 * Writes the game's raw resources and drawables as files: sprite sheets drawn from compact text
 * specs, bitmap fonts, fixed-point trig tables, level maps, small binary tables and tone WAVs.
 * main first creates the output directories, then builds the menu and credits specs from word
 * lists. Each set call parses a spec into sequences of frames drawn by shape, and write packs
 * those frames onto pages, saves the page PNGs and writes a .is descriptor saying where each frame
 * lies; font reuses write with one sequence of glyph frames. bin, math and level write big-endian
 * DataOutputStream data, while wav byte-swaps to the little-endian RIFF layout.
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the placeholder data and art under src/main/res/raw and res/drawable: image sets (.is
 * descriptor + page PNGs), DejaVu bitmap fonts, math tables, levels, ml, all_items and tone WAVs
 * for the sounds. Run from the project's root: java -Djava.awt.headless=true tools/GenRes.java
 */
public class GenRes {
	/**
	 * TTF is a path prefix that dejavu completes with the style and ".ttf", so "-Bold" opens
	 * DejaVuSans-Bold.ttf and "Mono-Bold" opens DejaVuSansMono-Bold.ttf.
	 */
	static final String RAW = "src/main/res/raw/", DRW = "src/main/res/drawable/", TTF = "/usr/share/fonts/truetype/dejavu/DejaVuSans";

	// name frames w h colour shape [word]; shape: e ellipse, r rectangle, b button (frame 1 pressed), t rectangle with word;
	// w, h, colour and shape may be "/" lists, one value a frame
	static final String COMMON = "shark-swim 6 144 64 6F8FAF e;shark-turn 4 96 64 6F8FAF e;shark-bite 4 144 72 8FA7C0 e;shark-charge 4 160 64 4F6F9F e;"
		+ "shark-damage 4 144 64 C06060 e;shark-death 4 144 64 505050 e;shark-wrestle 4 144 72 7F7FBF e;shark-swing 4 96 96 6F8FAF e;"
		+ "swimmermale-swim 4 64 32 F0C090 e;swimmermale-struck 4 64 32 D04040 e;swimmermale-turn 4 48 32 F0C090 e;swimmermale-panic 4 64 40 F0E090 e;swimmermale-wade 4 40 64 F0C090 e;"
		+ "swimmerfemale-swim 4 64 32 F0A0C8 e;swimmerfemale-struck 4 64 32 D04080 e;swimmerfemale-turn 4 48 32 F0A0C8 e;swimmerfemale-panic 4 64 40 F8C0E0 e;swimmerfemale-wade 4 40 64 F0A0C8 e;"
		+ "tuna-swim 4 64 32 4060A0 e;tuna-damage 4 64 32 A04060 e;tuna-turn 4 40 32 4060A0 e;barracuda-swim 4 80 24 909060 e;barracuda-damage 4 80 24 B06040 e;barracuda-turn 4 48 24 909060 e;"
		+ "sardine-swim 4 24 10 C8C8D8 e;sailfish-swim 4 112 40 3050C0 e;sailfish-damage 4 112 40 A03080 e;sailfish-turn 4 64 40 3050C0 e;jellyfish-blue-swim 4 40 48 80C0FF e;jellyfish-blue-death 4 40 48 4080A0 e;"
		+ "puffer-swim 4 40 32 E0D040 e;puffer-damage 4 40 32 E08040 e;puffer-turn 4 32 32 E0D040 e;puffer-puff 4 56 56 F0E060 e;puffer-puffswim 4 56 56 F0E060 e;puffer-puffturn 4 56 56 F0E060 e;"
		+ "tropical1-swim 4 32 24 FF4040 e;tropical2-swim 4 32 24 FF9020 e;tropical3-swim 4 32 24 FFFF30 e;tropical4-swim 4 32 24 40FF40 e;tropical5-swim 4 32 24 30FFFF e;tropical6-swim 4 32 24 4060FF e;"
		+ "tropical7-swim 4 32 24 C040FF e;tropical8-swim 4 32 24 FF40C0 e;bird1-fly 4 48 32 F0F0F0 e;bird-float 4 48 32 E0E0D0 e;seagull-fly 4 80 40 FFFFFF e;mine-swim 4 48 48 303030 e;"
		+ "diverknife-swim 4 80 40 505060 e;diverknife-attack 4 88 40 706080 e;diverknife-struck 4 80 40 A04040 e;diverknife-turn 4 48 40 505060 e;diverknife-tanks 4 24 40 C0C000 r;"
		+ "toxicbarrel-placeholder 4 40 56 C8E000 r;weed1-anim 4 32 96 30A030 r;weed2-anim 4 32 80 208020 r;weed3-anim 4 24 112 40C040 r;weed4-anim 4 40 64 109010 r;"
		+ "coral1-anim 4 64 64 FF7060 e;coral2-anim 4 64 64 FF60A0 e;coral3-anim 4 64 64 FFA060 e;coral4-anim 4 64 64 E06080 e;"
		+ "fishingboat-static 1 192 80 A06030 r;huntingboat-static 1 192 80 804020 r;buoy 4 32 48 FF3030 r";
	/**
	 * Same entry format as COMMON; main's set call spreads these sequences over four pages by
	 * area.
	 */
	static final String PART2 = "bonus 10 40 40 FFD700 e;penguin-anim-swim 4 48 32 303050 e;penguin-anim-glide 4 48 32 404060 e;penguin-anim-struck 4 48 32 A03030 e;penguin-anim-turn 4 32 32 303050 e;"
		+ "giantenemycrab-walk 4 256 160 C03020 e;giantenemycrab-attack 6 256 176 E04020 e;giantenemycrab-death 4 256 160 603020 e;giantenemycrab-hit 4 256 160 FF8060 e;giantenemycrab-vunrable 4 256 160 F0A000 e;"
		+ "jetski-run 4 96 48 E0E0FF r;jetski-turn 4 64 48 E0E0FF r;jetski-death 4 96 48 808090 r;stingray-swim 4 96 64 806040 e;stingray-turn 4 64 64 806040 e;stingray-attack 4 112 64 A07040 e;stingray-death 4 96 64 503020 e;"
		+ "tubeman-idle 4 56 56 FF8000 e;tubeman-death 4 56 56 A05000 e;supermine-swim 4 64 64 600000 e;"
		+ "anglerfish-swim 4 72 56 604030 e;anglerfish-turn 4 48 56 604030 e;anglerfish-damage 4 72 56 A04030 e;anglerfish-attack 4 80 64 805030 e;"
		+ "fisherman-static 4 40 64 40A0A0 r;fisherman-fall 4 40 64 40A0A0 r;fisherman-struck 4 40 64 C04040 r;fisherman-treadwater 4 40 48 40A0A0 r;"
		+ "blobfish-swim 4 48 40 FFB0B0 e;blobfish-turn 4 40 40 FFB0B0 e;blobfish-damage 4 48 40 FF7070 e;dynamite-static 1 16 32 FF0000 r;"
		+ "hunter-static 4 40 64 608040 r;hunter-fall 4 40 64 608040 r;hunter-throw 4 48 64 80A040 r;hunter-struck 4 40 64 C04040 r;hunter-treadwater 4 40 48 608040 r";
	// menu buttons: name[=WORD], "_" a space in the word
	static final String BTN = "play hiscores=HI-SCORES options help about controls tips credits resume yes no local today country global upload topscores=TOP_SCORES "
		+ "findme=FIND_ME achievements menubutton=MENU re-play=REPLAY endgame=END_GAME calibrate ok entername=ENTER_NAME cancel profile edit part1=PART_1 part2=PART_2 upsell=GET_IT";
	/**
	 * main appends one button entry per BTN word to this spec before packing, so the "menu" set
	 * holds both.
	 */
	static final String MENU = "title 1 320 64 1D3F8A t HUNGRY SHARK;vibrate-on 2 116 44 2E8B3A b VIBRATE ON;vibrate-off 2 116 44 7A2A2A b VIBRATE OFF;"
		+ "sound-on 2 116 44 2E8B3A b SOUND ON;sound-off 2 116 44 7A2A2A b SOUND OFF;leftarrow 2 48 48 1D3F8A b <;rightarrow 2 48 48 1D3F8A b >;Loading 8 48 48 F0F0F0 e;"
		+ "slider-button 2 32 32 F0A020 e;dodgydot 1 24 24 FF2020 e;scoreloop-badge 1 128 32 5A2A8A t SCORELOOP;scoreloop-profile 1 32 32 5A2A8A t SL;"
		+ "tick 2 32 32 C02020 t X;part1-icon 1 64 64 2E6B8A t 1;part2-icon 1 64 64 8A6B2E t 2;achievement-icon 52 48 48 808080 e;completed 1 64 56 2A5A2A r;back 2 176 26 1D3F8A b BACK";
	static final String MENUBG = "bg 1 512 64 C2A060 r;sea 1 256 200 1E5A9C r;waves 1 256 32 5AA0E0 r;slider-rail 1 240 24 404870 r";
	/**
	 * health and boost use "/" lists: frame 0 is a 32x32 ellipse and frames 1 and 2 are 120x16
	 * rectangles. Because their colour field contains "/", set passes n = 1, so each listed colour
	 * is drawn as given, without shading.
	 */
	static final String GAME = "health 3 32/120 32/16 D02020/402020/E03030 e/r;boost 3 32/120 32/16 20C0D0/203040/30E0F0 e/r;time 1 32 32 E0E0E0 e;score 1 32 32 FFD700 e;menu 2 64 40 1D3F8A b MENU;"
		+ "dpad 1 128 128 406080 e;dpad-dot 1 48 48 A0C0E0 e;mapicon 2 64 40 1D3F8A b MAP;part3 2 176 44 8A4A1D b PART 3;upsell-maneki 4 96 96 F0F0F0 e";
	static final String EFFECTS = "bloodsplatter-small 4 32 32 C00000 e;bloodsplatter-large 4 64 64 C00000 e;bloodcloud-small 4 48 48 900000 e;bloodcloud-large 4 96 96 900000 e;"
		+ "gib-small 4 12 12 A02020 e;gib-medium 4 20 20 A02020 e;gib-large 4 28 28 A02020 e;bubble 4 12 12 C0E8FF e;mine-explode 4 96 96 FFA020 e;"
		+ "plankton1 4 6 6 C0FFC0 e;plankton2 4 8 8 C0FFE0 e;plankton3 4 6 6 E0FFC0 e;plankton4 4 8 8 FFFFC0 e;splash-small 4 48 32 E0F4FF e;splash-large 4 96 64 E0F4FF e;splash-froth 4 64 24 FFFFFF e;"
		+ "particle 4 16 16 FFFFFF e;diver-head-gib 4 20 20 505060 e;diver-leg-gib 4 28 16 505060 r;human-gib1 4 20 20 F0C090 e;human-gib2 4 28 16 F0C090 r;"
		+ "toxicsplatter-small 4 32 32 A0E000 e;toxicsplatter-large 4 64 64 A0E000 e;toxiccloud-small 4 48 48 80C000 e;toxiccloud-large 4 96 96 80C000 e;particle-trans 4 16 16 C0C0FF e;crab-weakspot 4 32 32 FFFF00 e";
	static final String BACKGROUND2 = "layer 2 256 128/64 8FCFF0/5A9FD0 r;wave 4 256 24 C0E0FF r;island 2 160 60 40A040 e;iceberg 2 120 80 F0F8FF e;cloud 1 128 48 FFFFFF e;sun 1 64 64 FFE040 e;rig 1 128 128 707070 r;yaught 1 128 64 FFFFFF r";
	/**
	 * The 10-frame bonus ellipse takes the n == 10 branch in shape, so its frames step through ten
	 * hues.
	 */
	static final String MAP = "map 2 512 256 2060A0 r;cross 1 24 24 FF2020 t X;bonus 10 24 24 FFD700 e;shark 1 32 16 B0B0B0 e";
	static final String CREDITS = "alans benj carolw dang edb frankg garyh harrys irenew johnf kevinr fgol fin";
	static final String CONTROLS = "dpad-info 1 200 100 2E6B8A t DPAD;tilt-info 1 200 100 8A6B2E t TILT;circle 1 128 128 406080 e;dot 1 24 24 40FF40 e;dodgydot 1 24 24 FF2020 e;"
		+ "tilt 2 120 44 505050 b TILT;touch 2 120 44 505050 b TOUCH";
	static final String UPGRADES = "buy 2 176 44 1D3F8A b BUY;notyet 2 176 44 1D3F8A b NOT YET;earn 2 176 44 1D3F8A b EARN;cashin 2 176 44 1D3F8A b CASH IN;restore 2 176 44 1D3F8A b RESTORE;"
		+ "on 2 64 32 2E8B3A t ON;off 2 64 32 7A2A2A t OFF;extrablood 2 128 80 A02020 b EXTRA BLOOD;map 2 128 80 2060A0 b MAP;megashark 2 128 80 6F8FAF b MEGA SHARK";
	/**
	 * The order matters: the sound at index i is a tone of 220 + 30i Hz.
	 */
	static final String SOUNDS = "achievement_sound blob_death boatpop_manscream bonecrunch_1 button chew_3 chop_1 crabgiant_attack crabgiant_death crabgiant_impact crabgiant_walkfast "
		+ "crabgiant_walknormal crabmedium_attack crabmedium_crunch crabmedium_walk crabsmall_crunch2 crabsmall_crunch3 critical death explosion jetski_engine "
		+ "level_up man_scream man_scream2 menu_music metal metal2 moon_on_a_stick multiplier_binge_bonus multiplier_bonus multiplier_bonus_out "
		+ "multiplier_chop_fest multiplier_mega_munch nibble nibble2 object_fall pelican_eatten_1 pelican_eatten_2 penguin_eatten1 puffa_attack sailfish_stab "
		+ "scuba_death scuba_diver scuba_knife_attack seagull_die seagull_squawk shark_choke special_hidden_item squelch3 squelsh squelsh2 starving "
		+ "stingray_impact stingray_tailwhip sub_loop sub_smash swimmer torpidolauch underwater water_rush water_splish water_splish2 why woman_scream "
		+ "woman_scream2";
	/**
	 * Characters 33 to 126, without the space. The fonts use this string both as their glyph list
	 * and as the chars stored in the .is descriptor, so frame i draws ASCII.charAt(i).
	 */
	static final String ASCII;
	static {
		StringBuilder sb = new StringBuilder();
		for (char c = 33; c < 127; c++) sb.append(c);
		ASCII = sb.toString();
	}

	/**
	 * page, x and y are set by write once the frame has been packed.
	 */
	static class Frame { BufferedImage img; int page, x, y; }
	static class Seq { String name; Frame[] f; }

	public static void main(String[] a) throws Exception {
		new File(RAW).mkdirs();
		new File(DRW).mkdirs();
		StringBuilder menu = new StringBuilder(MENU), cred = new StringBuilder();
		for (String b : BTN.split(" ")) {
			String[] p = b.split("=");
			// The hiscore tabs, side buttons, game-over buttons, calibrate, edit and upload share a row or a column: narrower
			int w = " local today country global calibrate edit upload ".contains(" " + p[0] + " ") ? 92 : " achievements profile topscores findme re-play menubutton ".contains(" " + p[0] + " ") ? 132 : 176;
			menu.append(';').append(p[0]).append(" 2 " + w + " 44 1D3F8A b ").append((p.length > 1 ? p[1] : p[0]).toUpperCase().replace('_', ' '));
		}
		for (String c : CREDITS.split(" ")) cred.append(c).append(" 1 96 64 3A5A7A t ").append(c.toUpperCase()).append(';');
		set("common", 7, COMMON, "");
		set("part2", 4, PART2, "");
		set("game", 2, GAME, "");
		set("effects", 1, EFFECTS, "");
		set("background2", 1, BACKGROUND2, "");
		set("map", 1, MAP, "");
		set("menu", 2, menu.toString(), "");
		set("menubg", 1, MENUBG, "");
		set("credits", 1, cred.toString(), "");
		set("tips", 1, "tip 10 200 100 2E6B8A t TIP", "");
		set("controls", 1, CONTROLS, "");
		set("upgrades", 2, UPGRADES, "");
		font("largefont", "-Bold", 26, ASCII, true);
		font("mediumfont", "-Bold", 17, ASCII, true);
		font("smallfont", "", 13, ASCII, true);
		// fit is false here, so every digit frame keeps the monospace font's full advance width
		// and numbers stay aligned.
		font("scorefont", "Mono-Bold", 22, "0123456789:,.-+/X", false);
		images();
		math();
		level("level1", 240, 40, false);
		level("level2", 300, 48, true);
		// writeShort writes two big-endian bytes and writeUTF writes a length-prefixed modified
		// UTF-8 string; whatever reads these .bin files must expect that layout.
		bin("ml", d -> { d.writeShort(1); d.writeShort(0); d.writeUTF("en"); d.writeUTF("English"); });
		bin("all_items", d -> { d.writeShort(0); d.writeShort(0); });
		// the remaining raw names of R are the sounds: the two music tracks play longer
		String[] snd = SOUNDS.split(" ");
		for (int i = 0; i < snd.length; i++) {
			boolean music = snd[i].equals("menu_music") || snd[i].equals("underwater");
			// Example: index 0, "achievement_sound", becomes a 0.2 s tone at 220 Hz.
			wav(snd[i], music ? 2.0 : 0.2, 220 + 30 * i);
		}
	}

	interface Out { void write(DataOutputStream d) throws IOException; }

	static void bin(String name, Out o) throws IOException {
		// Closing the stream flushes the BufferedOutputStream; without the try-with-resources the
		// last buffered bytes would never reach the file.
		try (DataOutputStream d = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(RAW + name + ".bin")))) {
			o.write(d);
		}
	}

	static Color col(int rgb, float k) {
		// Scales each channel by k and clamps it at 255. Example: 0x6F8FAF at k = 0.85 gives red
		// 111 → 94.
		return new Color(Math.min(255, (int)((rgb >> 16 & 255) * k)), Math.min(255, (int)((rgb >> 8 & 255) * k)), Math.min(255, (int)((rgb & 255) * k)));
	}

	static final Map<String, Font> fonts = new HashMap<>();

	static Font dejavu(String style, float size) throws Exception {
		// createFont reads the file, so each style's base Font is cached here and only resized by
		// deriveFont on each call.
		if (!fonts.containsKey(style)) fonts.put(style, Font.createFont(Font.TRUETYPE_FONT, new File(TTF + style + ".ttf")));
		return fonts.get(style).deriveFont(size);
	}

	/** One solid shape filling the frame, shaded per frame; buttons show frame 1 (pressed) in orange. */
	static BufferedImage shape(int w, int h, int rgb, char kind, String word, int f, int n) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Order of cases: a pressed button (frame 1) turns orange, and frame 1 of an "X" text
		// turns green and reads "OK". Any other multi-frame non-button uses one of three rules. A
		// 52-frame ellipse alternates gold and grey. A 10-frame non-text shape steps through hues.
		// Everything else darkens by 0.3·f/n; for shark-swim (6 frames), frame 3 is scaled by
		// 0.85.
		if (kind == 'b' && f == 1) rgb = 0xF08A24;
		else if (word != null && word.equals("X") && f == 1) { rgb = 0x2E8B3A; word = "OK"; }
		else if (n > 1 && kind != 'b') rgb = kind == 'e' && n == 52 ? (f % 2 == 1 ? 0xFFC020 : 0x707070) : n == 10 && kind != 't'
			? Color.HSBtoRGB(f / 10f, 0.7f, 1f) : col(rgb, 1f - 0.3f * f / n).getRGB();
		g.setColor(new Color(rgb));
		if (kind == 'e') g.fillOval(0, 0, w, h);
		else g.fillRect(0, 0, w, h);
		if (kind == 'b' || kind == 't') {
			// A 10-frame text sequence, the tips, is numbered "TIP 1" to "TIP 10".
			if (n == 10 && kind == 't') word = word + " " + (f + 1);
			float s = Math.min(40, h * 0.5f);
			Font fn;
			// The size is decremented before each try, so for h = 44 the first size tried is 21.
			// It shrinks until the word fits within w - 6 pixels or the size falls to 6.
			do fn = dejavu("-Bold", s -= 1); while (g.getFontMetrics(fn).stringWidth(word) > w - 6 && s > 6);
			g.setFont(fn);
			FontMetrics fm = g.getFontMetrics();
			g.setColor(kind == 'b' && f == 1 ? Color.BLACK : Color.WHITE);
			// Centres the line vertically: the baseline sits at half the leftover height plus the
			// ascent.
			g.drawString(word, (w - fm.stringWidth(word)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
		}
		g.dispose();
		return img;
	}

	static void set(String name, int pages, String spec, String chars) throws Exception {
		List<Seq> seqs = new ArrayList<>();
		for (String s : spec.split(";")) {
			if (s.isEmpty()) continue;
			// The limit of 7 keeps a multi-word label such as "HUNGRY SHARK" whole in p[6].
			String[] p = s.split(" ", 7);
			Seq q = new Seq();
			q.name = p[0];
			q.f = new Frame[Integer.parseInt(p[1])];
			for (int f = 0; f < q.f.length; f++) {
				q.f[f] = new Frame();
				q.f[f].img = shape(Integer.parseInt(at(p[2], f)), Integer.parseInt(at(p[3], f)), Integer.parseInt(at(p[4], f), 16), at(p[5], f).charAt(0),
					p.length > 6 ? p[6] : null, f, p[4].contains("/") ? 1 : q.f.length);
			}
			seqs.add(q);
		}
		write(name, pages, seqs, chars);
	}

	/** Field value for frame f: a "/" list gives one value a frame, its last value for the frames past it. */
	static String at(String v, int f) {
		String[] a = v.split("/");
		// A short list repeats its last value. Example: "32/120" gives "32" for frame 0 and "120"
		// for frames 1 and later.
		return a[Math.min(f, a.length - 1)];
	}

	/** Shelf-packs the sequences onto the pages (contiguous runs of sequences per page) and writes the descriptor. */
	static void write(String name, int pages, List<Seq> seqs, String chars) throws IOException {
		long total = 0, sum = 0;
		for (Seq s : seqs) for (Frame f : s.f) total += f.img.getWidth() * f.img.getHeight();
		List<List<Frame>> on = new ArrayList<>();
		for (int pg = 0; pg < pages; pg++) on.add(new ArrayList<>());
		for (Seq s : seqs) {
			// Each sequence goes whole onto page floor(sum·pages/total), where sum is the area of
			// the sequences before it. With 2 pages and total 1000, a sequence starting at area
			// 499 lands on page 0 even if it runs past the half. Since sum < total, the index
			// stays below pages.
			on.get((int)(sum * pages / total)).addAll(Arrays.asList(s.f));
			for (Frame f : s.f) sum += f.img.getWidth() * f.img.getHeight();
		}
		for (int pg = 0; pg < pages; pg++) {
			List<Frame> fr = on.get(pg);
			int x = 0, y = 0, rowH = 0, pw = 1, ph = 1;
			for (Frame f : fr) {
				// Rows are at most 1024 pixels wide, with a 2-pixel gap between frames and between
				// rows. Each row is as tall as its tallest frame.
				if (x + f.img.getWidth() > 1024) { x = 0; y += rowH + 2; rowH = 0; }
				f.page = pg; f.x = x; f.y = y;
				x += f.img.getWidth() + 2;
				rowH = Math.max(rowH, f.img.getHeight());
				// The page is cropped to the area actually used, never smaller than 1x1.
				pw = Math.max(pw, x - 2); ph = Math.max(ph, y + rowH);
			}
			BufferedImage page = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = page.createGraphics();
			for (Frame f : fr) g.drawImage(f.img, f.x, f.y, null);
			g.dispose();
			String pn = String.format("%s_%02d", name, pg);
			// Page files are named like "common_03_16b.png". Pages of common and part2 are also
			// saved with an _ati suffix holding the same pixels.
			png(page, RAW + pn + "_16b");
			if (name.equals("common") || name.equals("part2")) png(page, RAW + pn + "_ati");
		}
		// Layout: chars, page count and sequence count, then for each sequence its name and frame
		// count, then for each frame its page byte and six shorts: x, y, w, h, then w and h again.
		try (DataOutputStream d = new DataOutputStream(new FileOutputStream(RAW + name + ".is"))) {
			d.writeUTF(chars);
			d.writeShort(pages);
			d.writeShort(seqs.size());
			for (Seq s : seqs) {
				d.writeUTF(s.name);
				d.writeShort(s.f.length);
				for (Frame f : s.f) {
					int w = f.img.getWidth(), h = f.img.getHeight();
					d.writeByte(f.page);
					for (int v : new int[] { f.x, f.y, w, h, w, h }) d.writeShort(v);
				}
			}
		}
	}

	static void png(BufferedImage img, String path) throws IOException {
		ImageIO.write(img, "png", new File(path + ".png"));
	}

	/**
	 * Glyph frames of one line height, white with a black outline, drawn one pixel in. A proportional
	 * font's frames are cut to the glyph's outline plus a pixel each side, so that the space between
	 * words (FrontEnd's space width) is plainly wider than the gap between letters.
	 */
	static void font(String name, String style, int size, String chars, boolean fit) throws Exception {
		Font fn = dejavu(style, size);
		Graphics2D g0 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics fm = g0.getFontMetrics(fn);
		// The 4 extra pixels leave room for the outline and the vertical offsets of 1 to 3 used
		// below.
		int h = fm.getAscent() + fm.getDescent() + 4;
		Seq q = new Seq();
		q.name = name + "-in";
		q.f = new Frame[chars.length()];
		for (int i = 0; i < chars.length(); i++) {
			String c = chars.substring(i, i + 1);
			// Two extra columns give the one-pixel outline room on each side.
			BufferedImage img = new BufferedImage(fm.stringWidth(c) + 2, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(fn);
			g.setColor(Color.BLACK);
			// Nine black copies, offset 0 to 2 in x and 1 to 3 in y, surround the white copy drawn
			// at the centre of that 3x3 block, leaving a one-pixel outline.
			for (int d = 0; d < 9; d++) g.drawString(c, d % 3, 1 + d / 3 + fm.getAscent());
			g.setColor(Color.WHITE);
			g.drawString(c, 1, 2 + fm.getAscent());
			g.dispose();
			q.f[i] = new Frame();
			q.f[i].img = fit ? fit(img) : img;
		}
		write(name, 1, Collections.singletonList(q), chars);
	}

	/** The columns of img from one before its first drawn pixel to one after its last. */
	static BufferedImage fit(BufferedImage img) {
		int x0 = img.getWidth(), x1 = -1;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) >>> 24 != 0) { x0 = Math.min(x0, x); x1 = x; }
		// Example: drawn columns 2 to 9 give width 10, with column 2 moved to 1, so one clear
		// column remains on each side. This needs at least one drawn pixel; ASCII has no space, so
		// every glyph has one.
		BufferedImage out = new BufferedImage(x1 - x0 + 3, img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		out.createGraphics().drawImage(img, 1 - x0, 0, null);
		return out;
	}

	static void images() throws Exception {
		png(shape(512, 512, 0x0A2A5A, 't', "HUNGRY SHARK", 0, 1), RAW + "title_16b");
		png(shape(512, 512, 0x0D3355, 'r', null, 0, 1), RAW + "tip_16b");
		png(shape(64, 64, 0x102040, 'r', null, 0, 1), RAW + "highscorebg_16b");
		// one speck of plankton on a clear tile, which the water repeats across the screen
		BufferedImage t = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = t.createGraphics();
		g.setColor(new Color(255, 255, 255, 90));
		g.fillOval(60, 60, 8, 8);
		png(t, RAW + "plankton_bg_16b");
		// tileset: 11 tiles of 32x32 to a row, 2 rows; 0 sand, 1 rock, the rest spare solid colours
		t = new BufferedImage(352, 64, BufferedImage.TYPE_INT_ARGB);
		g = t.createGraphics();
		// Tile i goes to column i % 11 and row i / 11. level's map uses 0 for the seabed's top row
		// and 1 below it, matching the sand and rock tiles here.
		for (int i = 0; i < 22; i++) g.drawImage(shape(32, 32, i == 0 ? 0xC2A060 : i == 1 ? 0x6B5B45 : Color.HSBtoRGB(i / 22f, 0.4f, 0.5f), 'r', null, 0, 1), i % 11 * 32, i / 11 * 32, null);
		png(t, RAW + "environmenttile2_16b");
		png(shape(480, 320, 0x0A2A5A, 't', "HUNGRY SHARK", 0, 1), DRW + "splash");
		png(shape(72, 72, 0x1D3F8A, 't', "SHARK", 0, 1), DRW + "ic");
		png(shape(72, 72, 0x2E8B3A, 't', "FREE", 0, 1), DRW + "icfree");
	}

	/** Sine (257 cells) and arcsine (65 cells to sin 0.75, then 193 to sin 1.0), 16.16, 256 units to the turn. */
	static void math() throws IOException {
		bin("math", d -> {
			d.writeShort(257);
			// 256 units make a turn, so cell 64 holds 65536 (sin = 1.0). The 257th cell repeats
			// the start of the turn.
			for (int i = 0; i < 257; i++) d.writeInt((int)Math.round(65536 * Math.sin(2 * Math.PI * i / 256)));
			d.writeShort(65);
			d.writeShort(193);
			for (int i = 0; i < 258; i++)
				d.writeInt((int)Math.round(Math.asin(Math.min(1, i < 65 ? i * 3 / 256.0 : 0.75 + (i - 65) / 768.0)) * 128 / Math.PI * 65536));
		});
	}

	/** Seabed depth in map pixels at x, rising to a shallow beach at both ends. */
	static double floorY(double x, int w, int h) {
		double deep = (h - 5) * 32 - 48 * Math.sin(x / 300) - 24 * Math.sin(x / 97);
		// e rises from 0 at either end to 1 at 480 pixels in. The smoothstep e²(3 − 2e) blends the
		// depth from 256 pixels toward deep; at x = 240, e = 0.5 and the depth lies halfway.
		double e = Math.min(1, Math.min(x, w * 32 - x) / 480);
		return 256 + (deep - 256) * e * e * (3 - 2 * e);
	}

	/**
	 * One map of 32-pixel tiles: water above a sand-topped rock seabed, one floor collision layer
	 * following the seabed, and spawn codes (255 player start, creatures at the surface, in mid
	 * water and on the floor, bonus items 0..9).
	 */
	static void level(String name, int w, int h, boolean part2) throws IOException {
		short[] map = new short[w * h], code = new short[w * h];
		int[] top = new int[w];
		for (int i = 0; i < w; i++) {
			// Seabed tile row for column i, sampled at the column's centre pixel.
			top[i] = (int)Math.round(floorY(i * 32 + 16, w, h) / 32);
			// -1 above the seabed, 0 for its top row, 1 for the rows beneath.
			for (int j = 0; j < h; j++) map[j * w + i] = (short)(j < top[i] ? -1 : j == top[i] ? 0 : 1);
		}
		int[] surface = part2 ? new int[] { 8, 9, 40, 34, 19, 37, 20, 1 } : new int[] { 8, 9, 34, 1 };
		int[] water = part2 ? new int[] { 3, 2, 13, 14, 4, 16, 15, 10, 36, 21, 22, 5, 38, 35, 17, 6, 39, 47 } : new int[] { 3, 2, 13, 14, 4, 16, 15, 10, 36, 22, 35, 17, 39 };
		int[] floor = part2 ? new int[] { 41, 7, 42, 45, 43, 44 } : new int[] { 41, 42, 43, 44 };
		for (int k = 0, i = 30; i < w - 20; i += 24, k++) code[6 * w + i] = (short)surface[k % surface.length];
		// Starting at row 12, the k·7 term varies the height while keeping it above the seabed.
		// Math.max keeps the modulus at least 1 where top[i] − 17 would be zero or less.
		for (int k = 0, i = 24; i < w - 16; i += 9, k++) code[(12 + k * 7 % Math.max(1, top[i] - 17)) * w + i] = (short)water[k % water.length];
		// Floor creatures sit one row above the seabed's top row.
		for (int k = 0, i = 20; i < w - 16; i += 13, k++) code[(top[i] - 1) * w + i] = (short)floor[k % floor.length];
		for (int k = 0; k < 10; k++) {
			int i = 20 + k * (w - 40) / 10 + 3;
			// Ten evenly spaced items at 2, 6 or 10 rows above the seabed, in turn. Their codes
			// run 24..33, or 48..57 in part 2.
			code[(top[i] - 2 - k % 3 * 4) * w + i] = (short)((part2 ? 48 : 24) + k);
		}
		if (part2) code[(top[w - 40] - 3) * w + w - 40] = 23;
		code[10 * w + 14] = 255;
		bin(name, d -> {
			d.writeInt(1);
			d.writeUTF("/environmenttile2.png");
			for (int v : new int[] { w, h, 32, 32 }) d.writeInt(v);
			for (short v : map) d.writeShort(v);
			for (short v : code) d.writeShort(v);
			d.writeInt(22);
			// Writes 88 bytes, the first 8 of them 0x7F.
			for (int i = 0; i < 88; i++) d.writeByte(i < 8 ? 0x7F : 0);
			d.writeInt(1);
			// The floor layer has one point every 8 pixels, four per tile. Each point is the
			// seabed depth at its centre followed by a 0.
			for (int x = 0; x < w * 4; x++) {
				d.writeInt((int)Math.round(floorY(x * 8 + 4, w, h)));
				d.writeInt(0);
			}
			// The number of 64-point chunks, rounded up. For level1, 240·4 = 960 points gives 15.
			d.writeInt((w * 4 + 63) / 64);
			for (int i = 0; i < (w * 4 + 63) / 64; i++) d.writeInt(1);
		});
	}

	/** Mono 16-bit 22050 Hz PCM: a plain tone with a short fade in and out. */
	static void wav(String name, double secs, double hz) throws IOException {
		int n = (int)(22050 * secs);
		try (DataOutputStream d = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(RAW + name + ".wav")))) {
			d.writeBytes("RIFF");
			// RIFF is little-endian and DataOutputStream big-endian, hence reverseBytes. The size
			// is 36 header bytes after this field plus 2 bytes per sample.
			d.writeInt(Integer.reverseBytes(36 + n * 2));
			d.writeBytes("WAVEfmt ");
			// Standard fmt chunk: size 16, PCM with 1 channel, 22050 Hz, 44100 bytes per second
			// (22050 × 2), and 2-byte blocks of 16 bits.
			for (int v : new int[] { 16, 0x10001, 22050, 44100, 0x100002 }) d.writeInt(Integer.reverseBytes(v));
			d.writeBytes("data");
			d.writeInt(Integer.reverseBytes(n * 2));
			for (int i = 0; i < n; i++) {
				// Linear 441-sample (20 ms) ramps at both ends. A 0.2 s sound has n = 4410, so it
				// is at full level from sample 441 to 3969.
				double env = Math.min(1, Math.min(i, n - i) / 441.0);
				d.writeShort(Short.reverseBytes((short)(3000 * env * Math.sin(2 * Math.PI * hz * i / 22050))));
			}
		}
	}
}
