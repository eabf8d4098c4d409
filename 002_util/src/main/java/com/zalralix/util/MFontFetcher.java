package com.zalralix.util;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Keeps the text component's font able to show all of its text. On edits, undo, or font or
 * document changes, it swaps in a font from a shared preferred list or from the system fonts, at
 * the user font's size and style.
 */
public class MFontFetcher implements DocumentListener, UndoableEditListener, PropertyChangeListener
{
	private final JTextComponent textComponent;
	private final boolean isEditor;
	private final boolean isAlwaysClosed;

	public MFontFetcher(JTextComponent textComponent)
	{
		this(textComponent, true);
	}

	public MFontFetcher(JTextComponent textComponent, boolean isEditor)
	{
		this(textComponent, isEditor, false);
	}

	public MFontFetcher(JTextComponent textComponent, boolean isEditor, boolean isAlwaysClosed)
	{
		super();
		this.textComponent = textComponent;
		this.isEditor = isEditor;
		this.isAlwaysClosed = isAlwaysClosed;

		// The font at construction is stored as "userFont". Fallbacks take size and style from it,
		// and the component returns to it once it can render the text again.
		textComponent.putClientProperty("userFont", textComponent.getFont());

		textComponent.addPropertyChangeListener("font", this);
		textComponent.addPropertyChangeListener("document", this);
		Document doc = textComponent.getDocument();
		doc.addDocumentListener(this);
		// If the text component is not a editor flavored text component.
		// then don't add the undoable edit listener.
		if(isEditor) {
			// Same condition as the removal in propertyChange; both must change together or the
			// listener is left behind on an old document.
			if(!isAlwaysClosed) {
				doc.addUndoableEditListener(this);
			}
		}

		// Checks any text already present, so a component created with text its font cannot show
		// is adjusted before the first edit.
		validateFont(textComponent);
	}
	
	//
	// Static
	// 
	
	// Contains fonts that has been found to be applicable.
	private static List<Font> preferredFonts = new ArrayList<Font>();
	// All system fonts and one extra at the front.
	private static List<Font> systemFonts = null;

	/** 
	 * Add the font as the first entry of the list, if this font is not present.
	 */
	private static void addIfNotPresent(List<Font> fonts,  Font f)
	{
		// Compared by identity, so an equal but distinct Font object is still added.
		for(Font ef : fonts)
			if(ef == f)
				return;
		// Inserted at the front so the most recently chosen font is tried first on the next
		// search.
		fonts.add(0, f);
	}

	/**
	 * Returns a list of system fonts and the first font returned from Font.decode("Dialog").
	 * 
	 * This method lazy-initializes the systemfonts value.
	 *  
	 * @return list of systemfonts
	 */
	private static List<Font> getSystemFonts()
	{
		if(systemFonts == null) {
			// The font enumeration runs only on first use; the list is kept for later calls.
			systemFonts = new ArrayList<Font>(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()));
			// Puts the Dialog logical font in front of every physical font, so it is tried first.
			addIfNotPresent(systemFonts, Font.decode("Dialog"));
		}
		return systemFonts;
	}

	/**
	 * Validate the font to be applicable for string and sets the font to the graphics
	 * object if the new font is different from the old one.
	 * 
	 * @param g  a graphics object, which holds the font to validate against.
	 * @param str a string to validate the font against.
	 */
	public static void validateFont(Graphics g, String str)
	{
		Font f = g.getFont();
		Font pf = validateFont(f, str);
		if(pf != f)
			g.setFont(pf);
	}

	/**
	 * Finds or derives a applicable font from the font f.
	 * 
	 * An applicable font is a font that can render the string str. A font is said to be "applicable" if 
	 * {@link Font#canDisplayUpTo(String)} returns -1 or the length of the str parameter. See this method 
	 * for a more formal discription of applicable.
	 * 
	 * The font is said to be preferred is it was aquired from the preferredFonts or systemFont list.
	 * 
	 * This method lazy-initializes variavles while running. 
	 * 
	 * @param f  the currently set font used as a basis for finding or deriving a new font.
	 * @param str the string to be rendered by a font.
	 * @return Font which is applicable for str.
	 */
	public static Font validateFont(Font f, String str)
	{
		// Null or empty text needs no check, and the font comes back unchanged.
		if(str == null || str.length() == 0)
			return f;

		// Shortcut: the current font can already render the string
		if(applicableFont(f, str)) {
			return f;
		}
		else {
			float size = f.getSize2D();
			int style = f.getStyle();

			// Check the preferred and system font lists for a applicable font. 
			Font pf = findApplicableFont(preferredFonts, size, style, str);
			if(pf != null) {
				addIfNotPresent(preferredFonts, pf);
				return pf;
			}

			Font sf = findApplicableFont(getSystemFonts(), size, style, str);
			if(sf != null) {
				addIfNotPresent(preferredFonts, sf);
				return sf;
			}
		}

		// No font can show the whole string, so the caller keeps the font it had.
		return f;
	}

	/**
	 * Method finds or derives an arrpolicable font to render str.
	 * 
	 * The current font of the text component is checked first, then the user-set font, to save 
	 * time either deriving or finding a new font.
	 * Secondly, the preferred fonts and system fonts are checked. If no applicable font is found,
	 * then the method does nothing. 
	 * 
	 * @param textComponent
	 */
	private void validateFont(JTextComponent textComponent)
	{
		String str = textComponent.getText();
		if(str == null || str.length() == 0)
			return;

		Font f = textComponent.getFont();
		// Shortcut: the current font can already render the string
		if(applicableFont(f, str))
			return;

		// Tried before the shared lists so that text which fits the user's font again returns to
		// it.
		Font uf = (Font)textComponent.getClientProperty("userFont");
		if(applicableFont(uf, str)) {
			if(uf != textComponent.getFont())
				setTextComponentFont(textComponent, uf);
			return;
		}

		float size;
		int style;
		// Size and style come from the user font first, so a fallback never inherits the size of
		// an earlier fallback. With no font at all, 12 point plain is used.
		if(uf != null) {
			size = uf.getSize2D(); style = uf.getStyle();
		}
		else if(f != null) {
			size = f.getSize2D(); style = f.getStyle();
		}
		else {
			size = 12f; style = 0;
		}

		// Check the preferred and system font lists for a applicable font. 
		Font pf = findApplicableFont(preferredFonts, size, style, str);
		if(pf != null) {
			setTextComponentFont(textComponent, pf);
			addIfNotPresent(preferredFonts, pf);
			return;
		}

		Font sf = findApplicableFont(getSystemFonts(), size, style, str);
		if(sf != null) {
			setTextComponentFont(textComponent, sf);
			addIfNotPresent(preferredFonts, sf);
			return;
		}

		return;
	}

	/**
	 * Search the fonts for a font that is applicable to the string str. The size and style of the found
	 * or derived font is that specified in the size and style arguments.
	 * 
	 * @param fonts     A list of fonts to search.
	 * @param size      The size of the font to return.
	 * @param style     The style of the font to return.   
	 * @param str       The string to be rendered by the font.
	 * @return null unless a applicable font was found. A font which will render the string str.
	 */
	private static Font findApplicableFont(List<Font> fonts, float size, int style, String str)
	{

		Font pf;
		for(Iterator<Font> it = fonts.iterator(); it.hasNext();) {
			pf = it.next();
			if(applicableFont(pf, str)) {
				// Returned as-is when size and style match; otherwise a copy is derived at the
				// requested size and style.
				if(pf.getSize2D() == size && pf.getStyle() == style)
					return pf;
				else
					return pf.deriveFont(style, size);
			}
		}

		return null;
	}

	/**
	 * Simple method for testing if a font is applicable with respect to a string. A font is said to be 
	 * "applicable" if it can render the str value. If font can render parts of the string str, 
	 * it is not "applicable". 
	 *  
	 * @param f - A string-rendering font
	 * @param str - A test string
	 * @return True if f can render str, otherwise false.
	 */
	private static boolean applicableFont(Font f, String str)
	{
		// canDisplayUpTo gives -1 when every character can be shown. For "abc" where only 'c' is
		// missing it gives 2, which counts as not applicable.
		int upTo = f.canDisplayUpTo(str);
		return upTo == -1 || upTo == str.length();
	}

	//
	// JTextComponent handling code
	// 

	// Flag which indicates if validateFont(..) is already called 
	// and the font is being validated currently. Flag is used to bypass 
	// propertychanged event generated by the set method.
	private boolean isChangingFont = false;

	private void setTextComponentFont(JTextComponent tc, Font f)
	{
		// The previous value is restored rather than cleared, so a nested call keeps the outer
		// suppression. The finally block restores it even if setFont throws.
		boolean oldValue = isChangingFont;
		try {
			// Makes propertyChange ignore the "font" event that setFont fires, so a fallback font
			// is never recorded as the userFont.
			isChangingFont = true;
			if(f != tc.getFont())
				tc.setFont(f);
		}
		finally {
			isChangingFont = oldValue;
		}
	}


	/**
	 * Only changes covering at least one character trigger a check.
	 */
	public void changedUpdate(DocumentEvent e)
	{
		// Always set font when the length is positive. Change events will be fired when attributes are changed.
		if(e.getLength() > 0) 
			validateFont(textComponent);
	}

	public void insertUpdate(DocumentEvent e)
	{
		if(e.getLength() > 0) 
			validateFont(textComponent);
	}

	/**
	 * Removal triggers no check, so a fallback font stays until the next insert or change, even
	 * when the remaining text fits the user font.
	 */
	public void removeUpdate(DocumentEvent e)
	{
		// Does nothing if removal of text
	}

	public void undoableEditHappened(UndoableEditEvent event)
	{
		validateFont(textComponent);
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		if(isChangingFont)
			return;

		// A font set from outside becomes the new user font and is checked against the current
		// text.
		if("font".equals(event.getPropertyName())) {
			textComponent.putClientProperty("userFont", textComponent.getFont());
			validateFont(textComponent);
		}
		else if("document".equals(event.getPropertyName())) {
			Object oldDoc = event.getOldValue();
			if(oldDoc instanceof Document) {
				Document oldDocument = (Document)oldDoc;
				Object newDoc = event.getNewValue();
				if(newDoc instanceof Document) {
					Document newDocument = (Document)newDoc;
					// Listeners move to the new document under the same editor conditions as in
					// the constructor. The new document's text is then checked.
					if(oldDocument != newDocument) {
						// Removing listeners from old document
						oldDocument.removeDocumentListener(this);

						// The undoable edit listener was only added for editor flavored text components.
						if(isEditor) {
							if(!isAlwaysClosed) {
								oldDocument.removeUndoableEditListener(this);
							}
						}

						// Adding listeners to new document
						newDocument.addDocumentListener(this);

						// If the text component is not a editor flavored text component.
						// then don't add the undoable edit listener.
						if(isEditor) {
							if(!isAlwaysClosed) {
								newDocument.addUndoableEditListener(this);
							}
						}

						validateFont(textComponent);
					}
				}
			}
		}
	}
}
