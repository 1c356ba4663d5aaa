package jp.selnolix.terminal.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import jp.selnolix.common.gui.DialogTool;

import src.backend.TermEntry;
import src.backend.exception.OutOfIndexException;
import src.backend.terminal.FontChange;
import src.backend.terminal.TerminalStaticData;

/**
 * Panel that draws one grouping's text as styled lines. Each line is built from runs of text that
 * share one font change.
 */
public class TerminalRenderer extends JPanel {
  private static final long serialVersionUID = 1L;
	private static final int bytesPerLine = 84;
	private TermEntry entry;
	private int groupingIndex;
	private static final int SPACE = 12;
	public static final int FONT_W = 7;
  class StyleText {
    String text;

    FontChange font;

    StyleText(String txt, FontChange c) {
      text = txt;
      font = c;
    }
  }

  /**
   * One List of StyleText per display line. Its runs concatenate, in order, into that line's text.
   */
  private List styleTexts = new ArrayList();

  public TerminalRenderer() {
    super();
    setBackground(Color.black);
  }

  private int page = 0;

  private int pageNum = 1;

  private static final int LINES_PER_PAGE = 20;

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    String FONT_NAME = "Courier";
    int FONT_SIZE = 14;
    Font font = new Font(FONT_NAME, Font.PLAIN, FONT_SIZE);
    g.setFont(font);

    // Only the lines of the current page are drawn.
    for (int line = page * LINES_PER_PAGE; line < styleTexts.size() && line < (page + 1) * LINES_PER_PAGE; line++) {
      List lineTextList = (List) styleTexts.get(line);
      String lineString = "";
      for (int i = 0; i < lineTextList.size(); i++) {
        lineString += ((StyleText) lineTextList.get(i)).text;
      }
      debugln("[" + lineString + "]");
      // Empty lines are not drawn, but the line index still advances, so they keep their vertical
      // slot.
      if (!lineString.equals("")) {
        AttributedString attrStr = new AttributedString(lineString);
        int lastIndex = 0;
        for (int i = 0; i < lineTextList.size(); i++) {
          StyleText st = (StyleText) lineTextList.get(i);
          // Empty runs are skipped because AttributedString rejects an empty attribute range.
          if(st.text.length() == 0) continue;
          int style =
                      Font.PLAIN | (st.font.isBold() ? Font.BOLD : 0) | (st.font.isItalic() ? Font.ITALIC : 0);
          // The run covers [lastIndex, last) of the concatenated line. For example, runs "ab" and
          // "cde" cover 0..2 and 2..5.
          int last = lastIndex + st.text.length();
          debugln("Style:" + style + " Color:" + st.font.getColor() + " lastIndex:" + lastIndex + " lastIndex + textLength:" + last);
          attrStr.addAttribute(TextAttribute.FONT, new Font(FONT_NAME, style, FONT_SIZE), lastIndex, last);
          // The change's color value indexes TERMINAL_TEXT_COLORS, so it must lie within that
          // array.
          attrStr.addAttribute(TextAttribute.FOREGROUND, TerminalStaticData.TERMINAL_TEXT_COLORS[st.font.getColor()], lastIndex, last);
          if (st.font.isUnderline())
            attrStr.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, lastIndex, lastIndex + st.text.length());
          lastIndex += st.text.length();
        }
        // The baseline is 12 + (line on the page) * 14, so line 3 is drawn at y = 54.
        g.drawString(attrStr.getIterator(), SPACE, SPACE + (line - page * LINES_PER_PAGE) * FONT_SIZE);
      }
    }

  }

  private void debugln(String string) {
  }

  public void setTerminal(TermEntry termEntry, int gid) {
    entry = termEntry;
    groupingIndex = gid;
    // The page and the lines are reset before loading, so a load that returns early leaves page 0
    // and no lines.
    page = 0;
    styleTexts.clear();
    byte [] textBytes;
    try {
      byte[] b = entry.getTextGroupingDecoded(gid).getBytes();
      textBytes = new byte[b.length];
      for (int i = 0; i < textBytes.length; i++)
        textBytes[i] = b[i];
    } catch (OutOfIndexException e1) {
      return;
    } catch (NullPointerException e1) {
      return;
    } catch (ArrayIndexOutOfBoundsException e1) {
      return;
    }
    int index = 0;
    try {
      // Adding the grouping's start turns the loop's grouping-relative byte position into the
      // entry-wide position that font-change indexes use.
      index = entry.getTerminalGrouping(gid).getStartIndex();
    } catch (OutOfIndexException e1) {
      DialogTool.warn(e1, this, "Out of index. Debug it!");
      return;
    }

    int counter = 0;

    List stringByteList = new ArrayList();
    List lineTexts = new ArrayList();
    // Default font for the text before the first font change.
    FontChange change = new FontChange(entry);
    for (int i = 0; i < textBytes.length; i++) {
      boolean isCR = false;
      if(textBytes[i] == '\n' || textBytes[i] == '\r') isCR = true;
      // A line ends at the first character that starts at or after byte 84 (a UTF-8 continuation
      // byte 10xxxxxx stays with its character), or at each CR or LF byte. Line-break bytes are
      // never stored. The active change carries over to the next line.
      if ((counter >= bytesPerLine && (textBytes[i] & 0xC0) != 0x80) || isCR) {
        lineTexts.add(getStyleText(stringByteList, change));

        styleTexts.add(lineTexts);
        lineTexts = new ArrayList();
        stringByteList = new ArrayList();
        counter = 0;
      }
      for (int fc = 0; fc < entry.getFontChangesCount(); fc++) {
        try {
          FontChange tempChange = entry.getFontChange(fc);
          // A change at this byte's position closes the current run. Only the first matching
          // change is applied. A change on a CR or LF byte applies from the next byte drawn.
          if (tempChange.getIndex() == i + index) {
            if(!isCR) lineTexts.add(getStyleText(stringByteList, change));
            change = tempChange;
            stringByteList = new ArrayList();
            break;
          }
        } catch (OutOfIndexException e1) {
          DialogTool.warn(e1, this, "Out of index. Debug it!");
        }
      }
      if(!isCR) {
        stringByteList.add(new Byte(textBytes[i]));
        counter++;
      }
    }

    if (stringByteList.size() > 0) {
      lineTexts.add(getStyleText(stringByteList, change));
    }

    if (lineTexts.size() > 0) {
      styleTexts.add(lineTexts);
    }
    repaint();
    // A partly filled last page counts, and there is always one page. For example, 45 lines give 3
    // pages, 40 lines 2 and 0 lines 1.
    pageNum = styleTexts.size() / LINES_PER_PAGE;
    if(styleTexts.size() - LINES_PER_PAGE * pageNum > 0 || pageNum == 0) pageNum++;
    page = checkPageOutOfIndex(page, 0, pageNum);
  }

  /**
   * Clamps the page into [min, max - 1]. If max <= min the result is min.
   */
  private static int checkPageOutOfIndex(int page, int min, int max) {
    if(page >= max) page = max - 1;
    if(page < min) page = min;
    return page;
  }

  /**
   * The run's bytes are decoded with the platform default charset.
   */
  private StyleText getStyleText(List stringByteList, FontChange change) {
    byte[] temp = new byte[stringByteList.size()];
    for (int j = 0; j < temp.length; j++) {
      temp[j] = ((Byte) stringByteList.get(j)).byteValue();
    }
    return new StyleText(new String(temp), change);
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = checkPageOutOfIndex(page, 0, pageNum);
    repaint();
  }

  public void nextPage() {
    setPage(page + 1);
  }

  public void previousPage() {
    setPage(page - 1);
  }

  public int getPageNum() {
    return pageNum;
  }

}
