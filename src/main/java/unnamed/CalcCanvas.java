/*
 * Draws two side-by-side scrolling columns over the same items array and converts the value typed
 * for the left column's selected item into the right column's item via UnitTable.convert. Keys
 * edit inputBuffer as text; at the end of every keyPressed call it is re-parsed into currentValue,
 * resultValue is recomputed and the canvas repainted. Fire or the left soft key opens an
 * ExpressionPanel for add, subtract, multiply and divide on the current value, and fire there
 * writes the outcome back into inputBuffer.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CalcCanvas
		extends Canvas {
	static CalcCanvas instance;
	private ExpressionPanel keypad;
	int width;
	private int height;
	/**
	 * Passed to MainCanvas.show when the right soft key leaves this screen.
	 */
	int categoryIndex = -1;
	/**
	 * Index into items for the left column, whose value is typed; secondIndex is the right
	 * column's.
	 */
	int selectedIndex;
	int secondIndex;
	/**
	 * True when the right column is active: up and down then move secondIndex, and the blue band
	 * is drawn on the right half.
	 */
	boolean editingSecond;
	private boolean keypadOpen;
	Operation[] items;

	Decimal currentValue;
	Decimal resultValue;
	/**
	 * Text that currentValue is re-parsed from after each key; empty means zero.
	 */
	StringBuffer inputBuffer;

	CalcCanvas() {
		setFullScreenMode(true);
		this.width = getWidth();
		this.height = getHeight();
		this.keypad = new ExpressionPanel(this);
		this.keypad.offsetX = 20;
		// Centres the keypad vertically, with a 20-pixel margin on each side.
		this.keypad.offsetY = this.height / 2 - this.keypad.panelHeight / 2;
		this.keypad.width = this.width - 40;
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, this.width, this.height);
		// Each item takes two font rows (name, then symbol), so this is the y of item 0 that
		// places the selected item's name row just above the middle. E.g. height 320, font height
		// 16, selectedIndex 10: offset -176, first visible item 176 / 32 = 5 drawn from y -16, end
		// min(16, items.length), and item 10 starts at 144.
		int leftOffset =
				this.height / 2 - Fonts.smallFont.getHeight() - (this.selectedIndex << 1) * Fonts.smallFont.getHeight();
		int leftFirst = leftOffset >= 0 ? 0 : -leftOffset / (Fonts.smallFont.getHeight() << 1);
		int leftEnd = Math.min(leftFirst + 1 + this.height / (Fonts.smallFont.getHeight() << 1), this.items.length);
		int leftY = leftOffset + (leftFirst * Fonts.smallFont.getHeight() << 1);
		graphics.setColor(0xB3B3B3);
		graphics.drawLine(0, leftY, this.width / 2, leftY);

		for (; leftFirst < leftEnd; ++leftFirst) {
			Fonts.smallFont.setColor(0x313132);
			Fonts.smallFont.drawStringAnchored(graphics, this.items[leftFirst].getName(),
			                                   this.width / 2 - 3, leftY, Graphics.RIGHT);
			leftY += Fonts.smallFont.getHeight();
			Fonts.smallFont.setColor(0xB0AEBC);
			Fonts.smallFont.drawStringAnchored(graphics, this.items[leftFirst].getSymbol(),
			                                   this.width / 2 - 5, leftY, Graphics.RIGHT);
			graphics.setColor(0xB3B3B3);
			graphics.drawLine(0, leftY += Fonts.smallFont.getHeight(), this.width / 2, leftY);
		}

		// Same layout for the right column, centred on secondIndex.
		int rightOffset =
				this.height / 2 - Fonts.smallFont.getHeight() - (this.secondIndex << 1) * Fonts.smallFont.getHeight();
		int rightFirst = rightOffset >= 0 ? 0 : -rightOffset / (Fonts.smallFont.getHeight() << 1);
		int rightEnd = Math.min(rightFirst + 1 + this.height / (Fonts.smallFont.getHeight() << 1), this.items.length);
		int rightY = rightOffset + (rightFirst * Fonts.smallFont.getHeight() << 1);
		graphics.setColor(0xB3B3B3);
		graphics.drawLine(this.width / 2, rightY, this.width, rightY);

		for (; rightFirst < rightEnd; ++rightFirst) {
			Fonts.smallFont.setColor(0x313132);
			Fonts.smallFont.drawStringAnchored(graphics, this.items[rightFirst].getName(), this.width - 3, rightY, Graphics.RIGHT);
			rightY += Fonts.smallFont.getHeight();
			Fonts.smallFont.setColor(0xB0AEBC);
			Fonts.smallFont.drawStringAnchored(graphics, this.items[rightFirst].getSymbol(), this.width - 5, rightY, Graphics.RIGHT);
			graphics.setColor(0xB3B3B3);
			graphics.drawLine(this.width / 2, rightY += Fonts.smallFont.getHeight(), this.width, rightY);
		}

		graphics.setColor(0x030303);
		graphics.drawLine(this.width / 2, 0, this.width / 2, this.height);
		graphics.setColor(0xB3B3B3);
		graphics.drawLine(this.width / 2 - 1, 0, this.width / 2 - 1, this.height);
		graphics.drawLine(this.width / 2 + 1, 0, this.width / 2 + 1, this.height);
		graphics.drawLine(0, 0, 0, this.height);
		graphics.drawLine(this.width - 1, 0, this.width - 1, this.height);
		// The grey band goes under the inactive column and the blue band, drawn second and one
		// pixel wider, under the active one.
		Gradient.drawSplitGradient(graphics, this.editingSecond ? 0 : this.width / 2, this.height / 2 - Fonts.smallFont.getHeight() - 1, this.width / 2, 2 * Fonts.smallFont.getHeight() + 2, 0xF2F2F2, 0xDDDDDE, 0xD6D6D7, 0xE7E7E7, 50);
		Gradient.drawSplitGradient(graphics, this.editingSecond ? this.width / 2 - 1 : 0, this.height / 2 - Fonts.smallFont.getHeight() - 1, this.width / 2 + 1, 2 * Fonts.smallFont.getHeight() + 2, 0xA1BBD1, 0x337AB5, 0x0965BB, 0x2D86CC, 50);
		TextFont smallFont = Fonts.smallFont;
		smallFont.setColor(!this.editingSecond ? 0xFFFFFF : 0x626263);
		smallFont.drawStringAnchored(graphics, this.items[this.selectedIndex].getSymbol(), this.width / 2 - 2, this.height / 2, Graphics.RIGHT | Graphics.BOTTOM);
		int sw = smallFont.stringWidth(' ' + this.items[this.selectedIndex].getSymbol());
		// The value is fitted into the space left of the symbol, and a '.' ending inputBuffer is
		// drawn after it.
		String s = formatInput(this.currentValue, this.width / 2 - sw - 3, smallFont) + (TextUtils.lastChar(this.inputBuffer) == '.' ? "." : "");
		smallFont.drawStringAnchored(graphics, s, this.width / 2 - sw - 2, this.height / 2, Graphics.RIGHT | Graphics.BOTTOM);
		smallFont.drawStringAnchored(graphics, this.items[this.selectedIndex].getName(), this.width / 2 - 3, this.height / 2, Graphics.RIGHT);
		smallFont.setColor(!this.editingSecond ? 0x626263 : 0xFFFFFF);
		smallFont.drawStringAnchored(graphics, this.items[this.secondIndex].getSymbol(), this.width - 1, this.height / 2, Graphics.RIGHT | Graphics.BOTTOM);
		sw = smallFont.stringWidth(' ' + this.items[this.secondIndex].getSymbol());
		String text = formatValue(this.resultValue, this.width / 2 - sw - 3, smallFont);
		smallFont.drawStringAnchored(graphics, text, this.width - sw - 2, this.height / 2, Graphics.RIGHT | Graphics.BOTTOM);
		smallFont.drawStringAnchored(graphics, this.items[this.secondIndex].getName(), this.width - 3, this.height / 2, Graphics.RIGHT);
		// Black fades to transparent over the top 40 pixels and back to black over the bottom 40,
		// on top of the lists.
		Gradient.drawCachedGradient(graphics, 0, this.width, 40, 0xFF000000, 0);
		Gradient.drawCachedGradient(graphics, this.height - 40, this.width, 40, 0, 0xFF000000);
		// Icons mark the soft keys: back on the right, which returns to MainCanvas, and the
		// calculator on the left, which opens the keypad.
		graphics.drawImage(ImageLoader.loadImage("/icons/back.png"), this.width - 3, this.height - 12, Graphics.RIGHT | Graphics.VCENTER);
		graphics.drawImage(ImageLoader.loadImage("/icons/calculator.png"), 3, this.height - 12, Graphics.LEFT | Graphics.VCENTER);
		if (this.keypadOpen) {
			this.keypad.paint(graphics);
		}

	}

	protected final void keyPressed(int keyCode) {
		// The '*' key types the decimal point and the '#' key changes the sign.
		if (this.editingSecond && (Keys.isDigitKey(keyCode) || keyCode == Canvas.KEY_STAR || Keys.isFireKey(keyCode)
				|| Keys.isSoftKeyLeft(keyCode))) {
			// While the right column is active, fire, the left soft key, a digit or '*' first
			// moves it to the left side; fire and the left soft key swap the two values so the
			// converted result becomes the new input.
			if (Keys.isFireKey(keyCode) || Keys.isSoftKeyLeft(keyCode)) {
				Decimal temp = this.currentValue;
				this.currentValue = this.resultValue;
				this.resultValue = temp;
				this.inputBuffer = new StringBuffer(this.currentValue.toPlainString());
			} else {
				// A digit or '*' instead starts a fresh input, which the same key then extends
				// further down as the first character.
				this.currentValue = Decimal.ZERO;
				this.inputBuffer = new StringBuffer();
			}

			this.editingSecond = false;
			// Both indices step toward the other's old value, halving the gap each frame; the gaps
			// start equal, so they arrive together. E.g. 2 and 9 go 5/6, 7/4, 8/3, 9/2.
			int oldSecond = this.secondIndex;
			int oldSelected = this.selectedIndex;

			// animate both lists swapping their selected units
			while (this.selectedIndex != oldSecond) {
				this.selectedIndex += MathUtil.sign(oldSecond - this.selectedIndex) *
						Math.max(1, Math.abs(oldSecond - this.selectedIndex) / 2);
				this.secondIndex += MathUtil.sign(oldSelected - this.secondIndex) * Math.max(1, Math.abs(oldSelected - this.secondIndex) / 2);
				repaint();
				serviceRepaints();
			}
		}

		// While the keypad is open, keys edit its input and operator instead of the lists.
		if (this.keypadOpen) {
			if (Keys.isDigitKey(keyCode)) {
				keypad.input.append(Keys.digitValue(keyCode));
				keypad.expression = new Decimal(keypad.input.toString());
			} else if (keyCode == Canvas.KEY_STAR && TextUtils.indexOfDot(keypad.input) == -1) {
				// '*' adds a decimal point only if the input has none, with a leading zero when
				// the input is empty.
				if (keypad.input.length() == 0) {
					keypad.input.append("0.");
				} else {
					keypad.input.append('.');
				}
			} else if (Keys.isClearKey(keyCode)) {
				if (keypad.input.length() > 0) {
					TextUtils.deleteLast(keypad.input);
					keypad.expression = keypad.input.length() > 0 ? new Decimal(keypad.input.toString())
							: Decimal.ZERO;
				}
			} else if (Keys.isFireKey(keyCode)) {
				// Applies the operator chosen by the last navigation key to result and expression.
				// E.g. type 12, press right (multiply), type 3, press fire: expression becomes 36.
				switch (keypad.selection) {
					case 0:
						keypad.expression = keypad.result.add(keypad.expression);
						break;
					case 1:
						keypad.expression = keypad.result.subtract(keypad.expression);
						break;
					case 2:
						keypad.expression = keypad.result.multiply(keypad.expression);
						break;
					case 3:
						// Dividing by zero leaves the first operand as it was.
						keypad.expression = keypad.expression.compareTo(Decimal.ZERO) == 0 ? keypad.result
								: keypad.result.divide(keypad.expression, Fonts.mathContext);
				}
			} else if (Keys.isNavigationKey(keyCode)) {
				// A navigation key makes the current expression the left operand and starts an
				// empty input: up adds, down subtracts, right multiplies, left divides.
				keypad.result = keypad.expression;
				keypad.expression = Decimal.ZERO;
				keypad.input = new StringBuffer();
				if (Keys.isUpKey(keyCode)) {
					keypad.selection = 0;
				} else if (Keys.isDownKey(keyCode)) {
					keypad.selection = 1;
				} else if (Keys.isRightKey(keyCode)) {
					keypad.selection = 2;
				} else if (Keys.isLeftKey(keyCode)) {
					keypad.selection = 3;
				}

				// briefly hide the text to flash the chosen operator
				keypad.textHidden = true;
				// serviceRepaints forces the hidden-text frame onto the screen before the 50 ms
				// pause, so the flash is visible.
				keypad.canvas.repaint();
				keypad.canvas.serviceRepaints();

				try {
					Thread.sleep(50L);
				} catch (Exception ignored) {
				}

				keypad.textHidden = false;
				keypad.canvas.repaint();
			} else if (keyCode == Canvas.KEY_POUND) {
				keypad.expression = keypad.expression.negate();
			}

			// Fire closes the keypad and copies its expression into inputBuffer; a soft key closes
			// it without changing the input.
			if (Keys.isFireKey(keyCode)) {
				this.keypadOpen = false;
				this.inputBuffer = new StringBuffer(this.keypad.expression.toPlainString());
			} else if (Keys.isSoftKey(keyCode)) {
				this.keypadOpen = false;
			}
		} else {
			// With the keypad closed, fire and the left soft key open it seeded with currentValue;
			// other keys edit the lists and input.
			if (!Keys.isSoftKeyLeft(keyCode) && !Keys.isFireKey(keyCode)) {
				if (Keys.isDownKey(keyCode)) {
					if (this.editingSecond) {
						this.secondIndex = (this.secondIndex + 1) % this.items.length;
					} else {
						this.selectedIndex = (this.selectedIndex + 1) % this.items.length;
					}
				} else if (Keys.isUpKey(keyCode)) {
					if (this.editingSecond) {
						// Adding items.length keeps the value non-negative before %, e.g. 5 items,
						// up from 0: (0 - 1 + 5) % 5 = 4.
						this.secondIndex = (this.secondIndex - 1 + this.items.length) % this.items.length;
					} else {
						this.selectedIndex = (this.selectedIndex - 1 + this.items.length) % this.items.length;
					}
				} else if (Keys.isLeftKey(keyCode) || Keys.isRightKey(keyCode)) {
					// Left and right only toggle which column is active.
					this.editingSecond = !this.editingSecond;
				} else if (Keys.isDigitKey(keyCode)) {
					if (!this.editingSecond) {
						this.inputBuffer.append(Keys.digitValue(keyCode));
					}
				} else if (keyCode == Canvas.KEY_STAR) {
					if (!this.editingSecond) {
						if (this.inputBuffer.length() == 0) {
							this.inputBuffer.append("0.");
						} else if (TextUtils.indexOfDot(this.inputBuffer) == -1) {
							this.inputBuffer.append('.');
						}
					}
				} else if (Keys.isClearKey(keyCode)) {
					if (!this.editingSecond && this.inputBuffer.length() > 0) {
						TextUtils.deleteLast(this.inputBuffer);
					}
				} else if (Keys.isSoftKeyRight(keyCode)) {
					MainCanvas.show(this.categoryIndex);
				}
			} else {
				this.keypadOpen = true;
				this.keypad.reset();
				this.keypad.setExpression(this.currentValue);
			}
		}

		// Every key press ends here: an empty buffer counts as zero, and the result is reconverted
		// from the left item to the right one.
		this.currentValue =
				this.inputBuffer.length() == 0 ? Decimal.ZERO : new Decimal(this.inputBuffer.toString());
		this.resultValue =
				UnitTable.convert(this.items[this.selectedIndex], this.items[this.secondIndex], this.currentValue);
		repaint();

	}

	/**
	 * Ignored while the keypad is open. Holding clear wipes the whole input before the repeat is
	 * handled as a normal press; other held keys repeat their press action.
	 */
	protected final void keyRepeated(int keyCode) {
		if (!this.keypadOpen) {
			if (Keys.isClearKey(keyCode)) {
				this.currentValue = Decimal.ZERO;
				this.inputBuffer = new StringBuffer();
			}

			keyPressed(keyCode);
		}

	}

	// falls back from plain to engineering notation, then rounds until the text fits
	private static String formatValue(Decimal d, int maxWidth, TextFont font) {
		// Zero returns "0" directly; other values are rounded to Fonts.mathContext and stripped of
		// trailing zeros before fitting.
		if (d.compareTo(Decimal.ZERO) == 0) {
			return "0";
		} else {
			d = d.round(Fonts.mathContext).stripTrailingZeros();
			String full = d.toPlainString();
			if (font.stringWidth(full) > maxWidth) {
				full = d.toEngineeringString();
			}

			if (font.stringWidth(full) > maxWidth) {
				full = d.toString();
			}

			int scale = d.scale();

			// Each pass lowers the scale by one, rounding away another digit; the -1000 floor ends
			// the loop when nothing fits.
			while (font.stringWidth(full) > maxWidth && scale > -1000) {
				full = d.setScale(scale, 4).stripTrailingZeros().toEngineeringString();
				--scale;
			}

			return full;
		}
	}

	/**
	 * Same fitting steps as formatValue, but without the zero shortcut or stripping trailing
	 * zeros, so the value keeps its parsed scale while it fits.
	 */
	private static String formatInput(Decimal d, int maxWidth, TextFont font) {
		d = d.round(Fonts.mathContext);
		String full = d.toPlainString();
		if (font.stringWidth(full) > maxWidth) {
			full = d.toEngineeringString();
		}

		if (font.stringWidth(full) > maxWidth) {
			full = d.toString();
		}

		int scale = d.scale();

		while (font.stringWidth(full) > maxWidth && scale > -1000) {
			full = d.setScale(scale, 4).toEngineeringString();
			--scale;
		}

		return full;
	}
}
