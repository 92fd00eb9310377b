package mjo.components.equation;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

/**
 * A <code>EquationDecomposer</code> decomposes a <code>String</code> object 
 * into <code>DecomposedText</code> objects.
 * Essentially, this extracts items delimited by '@', '&#94;', '_' and ';' from 
 * the string and stores each extracted item into a <code>DecomposedText</code>
 * object.
 * These items have following considerations:<br>
 * <ul>
 *   <li> normal text characters will have the default text font.
 *   <li> characters delimited by '@' will have the STIXGeneral font.
 *   <li> characters delimited by '&#94;' will have the STIXGeneral font with a 
 *        baseline shift toward the superscript.
 *   <li> characters delimited by '_' will have the STIXGeneral font with a 
 *        baseline shift toward the subscript.
 *   <li>  ';' resets the format back to the normal format.
 * </ul>
 */
class EquationDecomposer {

  /**
   *  An index indicating the normal text format (JI format).
   */
  public static final int JI = 0;
  
  /**
   *  An index indicating the equation format.
   */
  public static final int EQ = 1;  
  
  /**
   *  An index indicating the subscript format.
   */
  public static final int SUB = 2;
  
  /**
   *  An index indicating the superscript format.
   */
  public static final int SUP = 3;
  
// private fields  
  
  /**
   * The original text (string).
   */
  private final String text;

  /**
   * The default Font of the original string.
   */
  private final Font normalFont;
  
  /**
   * The next parse point index in the string.
   */
  private int index;

  /**
   * A inner class that holds one decomposed text block.
   */
  public class DecomposedText {
    
  /**
   * A layout object of the trimmed string.
   */
    private final TextLayout tl;
    
  /**
   * The baseline shift of the string.
   */
    private final float deltaBaseLine;
    
    public DecomposedText() {
      tl = null;
      deltaBaseLine = 0F;
    }
    
    /**
     * Constructs a <code>DecomposedText</code> object.
     * @param text the string of this block.
     * @param f the font of the string.
     * @param frc the FontRenderContext.
     * @param attribute an integer value indicating the format. 
     */
    public DecomposedText(String text, Font f, FontRenderContext frc, int attribute) {
      tl = new TextLayout(text, f, frc);
      if(attribute == SUB) {
        deltaBaseLine = f.getSize2D() / 4F;
      } else if(attribute == SUP) {
        deltaBaseLine = -f.getSize2D() / 2F;
      } else {
        deltaBaseLine = 0F;
      }
   
    }
    
    /**
     * Returns the TextLayout of the string
     * @return The TextLayout of the string
     */
    public TextLayout getTextLayout() {
      return tl;
    }
    
    /** 
     * Returns the base line increment
     * @return The base line increment.
     */ 
    public float getBaseLineIncrement() {
      return deltaBaseLine;
    }
  }
  
// private font format
  private int mode;
  private Font eqFont = null;
  private Font scriptFont = null;
  
  /**
   * Constructs an <code>EquationDecomposer</code> object.
   * @param decorated the string to be decomposed.
   * @param font the default font of the text.
   */
  public EquationDecomposer(String decorated, Font font) {
    index = 0;
    text = decorated;
    normalFont = font;
    mode = JI;
  }

  /**
   * Returns the next DecompseText object.
   * The next <code>DecomposedText</code> object is determined by the format
   * characters ('@',';','&#94;','_').
   * @param frc the FontRenderContext.
   * @return The next <code>DecomposedText</code> object.
   */
  public DecomposedText nextTextBlock(FontRenderContext frc) {
    
    int end = index;
    DecomposedText dt = null;
    
    prepareEqFont();
    
    while(end < text.length() && dt == null) {
      char c = text.charAt(end);
      switch (c) {
      case '@':
        dt = trim(index, end, mode, frc);
        mode = EQ;
        break;
      case '^':
        dt = trim(index, end, mode, frc);
        mode = SUP;
        break;
      case '_':
        dt = trim(index, end, mode, frc);
        mode = SUB;
        break;
      case ';':
        dt = trim(index, end, mode, frc);
        mode = JI;
        break;
      }
      end++;
    }
    
    if (dt == null && end == text.length()) {
      dt = trim(index, end, mode, frc);
    }
    
    index = end;
      if(dt.getTextLayout() == null) {
        dt = null;
      }
    return dt;
  }
  
  /**
   * Trims the text.
   * @param start the start index of the text.
   * @param end the end index of the text.
   * @param attribute the integer value indicating the format (e.g., 'EQ' stands for equation format).
   * @param frc the FontRenderContext
   * @return The DecomposedText object.
   */
  protected DecomposedText trim(int start, int end, int attribute, FontRenderContext frc) {
    Font f = null;
    if (attribute == JI) {
      f = normalFont;
    } else if (attribute == EQ) {
      f = eqFont;
    } else {
      f = scriptFont;
    }
    
    if (start == end) {
      return new DecomposedText();
    } else {
      
      return new DecomposedText(
          text.substring(start, end), f,
          
          frc, attribute);
    }
    
  }
  
  /**
   * Determines whether a string itme exists after the current index.
   * Returns <code>true</code> if the current index does not reach 
   * the end.
   * @return <code>true</code> if a string itme exists after the current index.
   */
  public boolean hasMore() {
    if (index != text.length()) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Prepares the equation font and the subcrpit font.
   * Note that a subcript/superscript font are set to 2-pt smaller than 
   * the <code>normalFont</code> and the font size of the equation font is 
   * the same as the <code>normalFont</code>.
   */
  private void prepareEqFont() {
    int style = Font.ITALIC;
    if(normalFont.isBold()) {
      style++;
    }
    eqFont = new Font("STIXGeneral", style, normalFont.getSize());
    scriptFont = eqFont.deriveFont(eqFont.getSize2D() - 2F);
  }
}
