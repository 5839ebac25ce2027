package javax.microedition.lcdui.game;

/**
 * A draw record that switches blending for the records after it: 0 normal alpha, 1 additive.
 */
public class BlendMode
{
	/**
	 * applyBlendMode treats only 1 as additive; any other value gives normal alpha.
	 */
	public int blendMode;
}
