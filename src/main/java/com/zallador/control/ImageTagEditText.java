/*
 * Lets users write text with inline tag markers and shows those markers as pictures or names. Each
 * marker is TAG_START_HEAD, a first value, TAG_START_TAIL, a second value and TAG_END. A value is
 * a set of fields joined by ":~:", and the first field ("card", "deck" or "nick") chooses what is
 * drawn. The add*Tag methods insert text at the cursor and pass the whole string to initImageTag,
 * which rebuilds the editor text and covers each marker with an ImageSpan backed by
 * ImageTagDrawable. The static setImageTagFeature turns the same markers into HTML links around
 * images for read-only TextViews.
 */
package com.zallador.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.zallador.deckmaster.BaseActivity;
import com.zallador.deckmaster.R;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;

public class ImageTagEditText extends EditText {
	////////////////////////////////////////////////////////////////
	public static final String TAG_START_HEAD = "<@#tAg!='";
	public static final String TAG_START_TAIL = "'@#tAg!>";
	public static final String TAG_END = "</@#tAg!>";

	/**
	 * In the HTML form, HEAD becomes an anchor whose custom-scheme query carries the first value.
	 * TAIL closes the href and opens an img whose src is the second value. END closes both.
	 */
	public static final String TAG_START_LINK = "<a href='yhteamdata://com.zallador/temp?values=";
	public static final String TAG_START_IMG = "'><img src='";
	public static final String TAG_END_LINK = "'></a>";
	public static final String TAG_END_IMG = "'>";

	////////////////////////////////////////////////////////////////
	/*
	 * constructor
	 */
	public ImageTagEditText(Context context) {
		super(context);
	}

	/*
	 * constructor
	 */
	public ImageTagEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * image tag drawable
	 */
	public static class ImageTagDrawable extends Drawable {
		private Context m_context;
		/**
		 * Holds the second marker value, for example "card:~:12" or "nick:~:3:~:7:~:abc". draw
		 * splits it on ":~:" every time it paints.
		 */
		private String m_szValue;
		private Paint m_pnt;
		/**
		 * Side length in pixels for card pictures; deck pictures are drawn 1.5 times as wide.
		 */
		private int m_nImageSize;

		/*
		 * constructor
		 */
		public ImageTagDrawable(Context context, String szValue, int nImageSize,
				Paint pnt) {
			m_context = context;
			m_szValue = szValue;
			m_nImageSize = nImageSize;
			m_pnt = pnt;
		}

		@Override
		public void draw(Canvas canvas) {
			// Any failure, such as a value with too few fields or a resource that is not a
			// BitmapDrawable, is caught, and the span is then left blank.
			try {
				String szPath = m_szValue;
				String[] szList = szPath.split(":~:");
				HLog.info("" + szPath);

				// A card picture fills a square of m_nImageSize that starts 5 dp below the top. It
				// is looked up with the card id from the second field.
				if (szList[0].equals("card")) {
					Bitmap bitmap = null;
					BitmapDrawable dr = (BitmapDrawable) m_context
							.getResources().getDrawable(
									BaseActivity.getCardImage(m_context,
											szList[1]));
					bitmap = dr.getBitmap();

					canvas.drawBitmap(
							bitmap,
							null,
							new RectF(
									0,
									ConvertUtility.convertDpToPixcel(
											m_context, 5),
									m_nImageSize,
									m_nImageSize
											+ ConvertUtility
													.convertDpToPixcel(
															m_context, 5)),
							null);
				} else if (szList[0].equals("deck")) {
					Bitmap bitmap = null;
					// The second field is matched against nine fixed names, each mapped to one of
					// hero_img_01 to hero_img_09. Any other value leaves bitmap null, and nothing
					// is drawn.
					if (szList[1].equals("전사")) {
						BitmapDrawable dr = (BitmapDrawable) m_context
								.getResources()
								.getDrawable(R.drawable.hero_img_01);
						bitmap = dr.getBitmap();
					} else if (szList[1].equals("주술사")) {
						BitmapDrawable dr = (BitmapDrawable) m_context
								.getResources()
								.getDrawable(R.drawable.hero_img_02);
						bitmap = dr.getBitmap();
					} else if (szList[1].equals("도적")) {
						BitmapDrawable dr = (BitmapDrawable) m_context
								.getResources()
								.getDrawable(R.drawable.hero_img_03);
						bitmap = dr.getBitmap();
					} else if (szList[1].equals("성기사")) {
						BitmapDrawable dr = (BitmapDrawable) m_context
								.getResources()
								.getDrawable(R.drawable.hero_img_04);
						bitmap = dr.getBitmap();
					} else if (szList[1].equals("사냥꾼")) {
						BitmapDrawable dr = (BitmapDrawable) m_context
								.getResources()
								.getDrawable(R.drawable.hero_img_05);
						bitmap = dr.getBitmap();
					} else if (szList[1].equals("드루이드")) {
						BitmapDrawable dr = (BitmapDrawable) m_context
								.getResources()
								.getDrawable(R.drawable.hero_img_06);
						bitmap = dr.getBitmap();
					} else if (szList[1].equals("흑마법사")) {
						BitmapDrawable dr = (BitmapDrawable) m_context
								.getResources()
								.getDrawable(R.drawable.hero_img_07);
						bitmap = dr.getBitmap();
					} else if (szList[1].equals("마법사")) {
						BitmapDrawable dr = (BitmapDrawable) m_context
								.getResources()
								.getDrawable(R.drawable.hero_img_08);
						bitmap = dr.getBitmap();
					} else if (szList[1].equals("사제")) {
						BitmapDrawable dr = (BitmapDrawable) m_context
								.getResources()
								.getDrawable(R.drawable.hero_img_09);
						bitmap = dr.getBitmap();
					}

					if (bitmap != null) {
						// Uses the same 5 dp offset as cards but is 1.5 times wider, to match the
						// bounds initImageTag gives deck spans. For example, a size of 60 px gives
						// a 90 × 60 px picture.
						canvas.drawBitmap(
								bitmap,
								null,
								new RectF(
										0,
										ConvertUtility.convertDpToPixcel(
												m_context, 5),
										m_nImageSize * 1.5f,
										m_nImageSize
												+ ConvertUtility
														.convertDpToPixcel(
																m_context, 5)),
								null);
					}
				} else if (szList[0].equals("nick")) {
					// A nick value carries the display name in its fourth field, which is drawn at
					// the origin with the shared Paint.
					canvas.drawText(szList[3], 0, 0, m_pnt);
				}
			} catch (Exception ex) {
			}
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}
	}

	/*
	 * image태그 등록
	 */
	public void addImageTag(String szName, String szIdx, String szDeckIdx,
			String szType) {
		String szBody = "";

		// A nick marker repeats type, idx and deck idx in both values, and adds the name as a
		// fourth field of the second value. For example, name "abc", idx 3 and deck idx 7 give the
		// second value "nick:~:3:~:7:~:abc".
		if (szType.equals("nick")) {
			szBody = String.format("%s%s%s%s%s ", TAG_START_HEAD,
					(szType + ":~:" + szIdx + ":~:" + szDeckIdx),
					TAG_START_TAIL, (szType + ":~:" + szIdx + ":~:" + szDeckIdx
							+ ":~:" + szName), TAG_END);
		} else {
			// A marker is a card when szDeckIdx is empty and a deck otherwise. The second value of
			// a deck uses the deck idx, and the plain name follows the marker between spaces as
			// ordinary text.
			szBody = String.format(
					"%s%s%s%s%s %s ",
					TAG_START_HEAD,
					(BaseUtility.isEmpty(szDeckIdx) ? ("card:~:" + szIdx)
							: ("deck:~:" + szIdx)),
					TAG_START_TAIL,
					(BaseUtility.isEmpty(szDeckIdx) ? ("card:~:" + szIdx)
							: ("deck:~:" + szDeckIdx)), TAG_END, szName);
		}

		// Splits the text at the cursor, inserts the marker, re-spans everything through
		// initImageTag, and then puts the cursor just past the inserted body.
		int nCursorPos = getSelectionStart();
		CharSequence txtHead = getText().subSequence(0, nCursorPos);
		CharSequence txtFoot = getText().subSequence(nCursorPos,
				getText().length());

		initImageTag(txtHead + szBody + txtFoot);
		setSelection((txtHead + szBody).length());
	}

	/*
	 * image태그 초기화
	 */
	public void initImageTag(CharSequence szContent) {
		Spannable spanText = new SpannableString(szContent);
		try {
			// Marks the end of the last marker, which stops the loop. With no marker, lastIndexOf
			// gives -1 and the first substring below throws, so the catch leaves the text without
			// spans.
			int nEndPos = szContent.toString().lastIndexOf(TAG_END)
					+ TAG_END.length();

			// One Paint, sized to the editor text and set to a fixed colour, is shared by every
			// drawable made in this pass.
			Paint pnt = new Paint();
			pnt.setTextSize(getTextSize());
			pnt.setTypeface(Typeface.DEFAULT);
			pnt.setAntiAlias(true);
			pnt.setStyle(Style.FILL);
			pnt.setColor(Color.parseColor("#8ea8cc"));

			int nSPos = 0;
			int nSPos2 = 0;
			// nSPos and nSPos2 each advance past the last head or end found, so the k-th head is
			// paired with the k-th TAG_END.
			while (true) {
				int nStart = szContent.toString().indexOf(TAG_START_HEAD, nSPos);
				int nEnd = szContent.toString().indexOf(TAG_END, nSPos2) + TAG_END.length();

				// offset of the value part, relative to the tag start
				int nValueIdx = (szContent.toString()
								.indexOf(TAG_START_TAIL, nStart) - (nStart + TAG_START_HEAD.length()))
						+ TAG_START_TAIL.length();

				nSPos = nStart + 1;
				nSPos2 = nEnd + 1;

				// The drawn value is the text between TAIL and END. For a first value "card:~:12"
				// (9 chars), nValueIdx is 9 + 8 = 17, so the substring starts 9 + 17 = 26 chars
				// into the tag.
				String szTagData = szContent.toString().substring(nStart, nEnd);
				String szValue = szTagData.substring(
						(nValueIdx + TAG_START_HEAD.length()),
						(szTagData.length() - TAG_END.length()));
				
				// Pictures are 1.5 times the text size. For example, 40 px text gives 60 px card
				// squares and 90 × 60 px deck boxes.
				int nImageSize = (int) (getTextSize() * 1.5f);
				
				Drawable dr = new ImageTagDrawable(getContext(), szValue, nImageSize, pnt);
				String[] szList = szValue.split(":~:");
				if (szList[0].equals("card")) {
					dr.setBounds(0, 0, nImageSize, nImageSize);
				} else if (szList[0].equals("nick")) {
					try {
						Rect bound = new Rect();
						HLog.info("size : " + szList[3].length());
						pnt.getTextBounds(szList[3], 0, szList[3].length(),
								bound);
						// A nick span is as wide as the measured name and zero pixels high, so it
						// reserves only the width of the name on the line.
						dr.setBounds(0, 0, bound.width(), 0);
					} catch (Exception ex) {
						HLog.info("e : " + ex.toString());
					}
				} else {
					// Every type other than card and nick, deck included, gets the wider 1.5 ×
					// size box.
					dr.setBounds(0, 0, (int) (nImageSize * 1.5f), nImageSize);
				}
				
				ImageSpan span = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
				// The span covers the whole marker, hiding its raw characters behind the drawable.
				// The exclusive flags keep text typed at either edge outside the span.
				spanText.setSpan(span, nStart, nEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// The loop stops after the marker that ends at nEndPos. An exception partway
				// through ends the loop but keeps the spans already set.
				if (nEndPos == nEnd)
					break;
			}
		} catch (Exception ex) {

		}
		
		// Replaces the editor content with the spanned text. This runs on every insertion, so all
		// spans are rebuilt each time.
		setText(spanText, BufferType.SPANNABLE);
	}

	/*
	 * 텍스트처리 (HTML)
	 */
	public static void setImageTagFeature(final Context context,
			final TextView tvText, String szContent) {
		// Uses the same 1.5 × text size rule as initImageTag.
		final int nImageSize = (int) (tvText.getTextSize() * 1.5f);

		// Newlines become <BR> because Html.fromHtml folds plain line breaks. The three delimiters
		// are then replaced, so each marker becomes a link wrapping an image whose src is the
		// second value.
		String szMakeText = szContent.replace("\n", "<BR>");
		szMakeText = szMakeText.replace(TAG_START_HEAD, TAG_START_LINK);
		szMakeText = szMakeText.replace(TAG_START_TAIL, TAG_START_IMG);
		szMakeText = szMakeText.replace(TAG_END, TAG_END_LINK);

		// The ImageGetter receives each img src, which is the second marker value. It returns a
		// drawable with bounds set, or null when the type is unknown or parsing fails.
		tvText.setText(Html.fromHtml(szMakeText, new ImageGetter() {
			@Override
			public Drawable getDrawable(String szPath) {
				try {
					String[] szList = szPath.split(":~:");
					if (szList[0].equals("card")) {
						Drawable dr = context
								.getResources()
								.getDrawable(
										BaseActivity.getCardImage(
												context, szList[1]));
						// Card images get the square bounds, matching the editor's card spans.
						dr.setBounds(0, 0, nImageSize, nImageSize);
						return dr;
					} else if (szList[0].equals("deck")) {
						Drawable dr = null;
						// Uses the same nine-name mapping as ImageTagDrawable. An unmatched name
						// leaves dr null, and the method falls through to return null.
						if (szList[1].equals("전사")) {
							dr = context.getResources().getDrawable(
									R.drawable.hero_img_01);
						} else if (szList[1].equals("주술사")) {
							dr = context.getResources().getDrawable(
									R.drawable.hero_img_02);
						} else if (szList[1].equals("도적")) {
							dr = context.getResources().getDrawable(
									R.drawable.hero_img_03);
						} else if (szList[1].equals("성기사")) {
							dr = context.getResources().getDrawable(
									R.drawable.hero_img_04);
						} else if (szList[1].equals("사냥꾼")) {
							dr = context.getResources().getDrawable(
									R.drawable.hero_img_05);
						} else if (szList[1].equals("드루이드")) {
							dr = context.getResources().getDrawable(
									R.drawable.hero_img_06);
						} else if (szList[1].equals("흑마법사")) {
							dr = context.getResources().getDrawable(
									R.drawable.hero_img_07);
						} else if (szList[1].equals("마법사")) {
							dr = context.getResources().getDrawable(
									R.drawable.hero_img_08);
						} else if (szList[1].equals("사제")) {
							dr = context.getResources().getDrawable(
									R.drawable.hero_img_09);
						}

						if (dr != null) {
							dr.setBounds(0, 0,
									(int) (nImageSize * 1.5f),
									nImageSize);
							return dr;
						}
					} else if (szList[0].equals("nick")) {
						try {
							// A nickname gets its own Paint in a fixed colour and a
							// NicknameTagDrawable, which keeps the full value and redraws the
							// fourth field.
							Paint pnt = new Paint();
							pnt.setTextSize(tvText.getTextSize());
							pnt.setTypeface(Typeface.DEFAULT);
							pnt.setAntiAlias(true);
							pnt.setStyle(Style.FILL);
							pnt.setColor(Color.parseColor("#b2d2ff"));

							Rect bound = new Rect();

							pnt.getTextBounds(szList[3], 0,
									szList[3].length(), bound);

							Drawable dr = new NicknameTagDrawable(context,
									szPath, nImageSize, pnt);
							// The bounds are the measured name's width and zero pixels high, as in
							// initImageTag.
							dr.setBounds(0, 0, bound.width(), 0);

							return dr;
						} catch (Exception e) {
							return null;
						}
					}
				} catch (Exception ex) {
				}

				return null;
			}
		}, null));

		// Makes the anchors produced from the markers respond to taps.
		tvText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/*
	 * Nick name tag drawable
	 */
	public static class NicknameTagDrawable extends Drawable {
		private Context m_context = null;
		private String m_szValue = "";
		private Paint m_pnt = null;
		private int m_nImageSize = 0;

		/*
		 * constructor
		 */
		public NicknameTagDrawable(Context context, String szValue, int nImageSize, Paint pnt) {
			m_context = context;
			m_szValue = szValue;
			m_nImageSize = nImageSize;
			m_pnt = pnt;
		}

		@Override
		public void draw(Canvas canvas) {
			try {
				String[] szList = m_szValue.split(":~:");
				if (szList[0].equals("nick")) {
					// The name is drawn 5 dp above the origin, whereas ImageTagDrawable draws it
					// at y 0.
					canvas.drawText(szList[3], 0, -ConvertUtility.convertDpToPixcel(m_context, 5), m_pnt);
				}
			} catch (Exception ex) {
			}
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}
	}
	
	/*
	 * 텍스트처리 (HTML)
	 */
	public static void setBoardImageTagFeature(final Context context,
			final TextView tvText, String szContent, boolean bImage, boolean bMov, String szText) {
		// Icons are as wide as the text size and 3 dp (converted to pixels) taller.
		int nImageWidthSize = (int) (tvText.getTextSize());
		int nImageHeightSize = (int) (tvText.getTextSize() + ConvertUtility.convertDpToPixcel(context, 3));
		// Each flag appends an img tag whose src is a keyword that the ImageGetter maps to an
		// icon. szText "L" or "H" picks the low or high long-text icon, and any other value adds
		// none.
		if (bImage)
			szContent += " <img src='image'>";
		if (bMov)
			szContent += " <img src='video'>";
		if (szText.equals("L"))
			szContent += " <img src='longTextLow'>";
		else if (szText.equals("H"))
			szContent += " <img src='longTextHigh'>";

		// Unknown src keywords get null. No movement method is set here, unlike
		// setImageTagFeature.
		tvText.setText(Html.fromHtml(szContent, new ImageGetter() {
			@Override
			public Drawable getDrawable(String szPath) {
				Drawable dr = null;

				try {
					if (szPath.equals("image")) {
						dr = context.getResources().getDrawable(R.drawable.ic_fb_img);
						dr.setBounds(0, 0, nImageWidthSize, nImageHeightSize);
						
						return dr;
					} else if (szPath.equals("video")) {
						dr = context.getResources().getDrawable(R.drawable.ic_fb_mov);
						dr.setBounds(0, 0, nImageWidthSize, nImageHeightSize);
						
						return dr;
					} else if (szPath.equals("longTextLow")) {
						dr = context.getResources().getDrawable(R.drawable.ic_fb_text);
						dr.setBounds(0, 0, nImageWidthSize, nImageHeightSize);
						
						return dr;
					} else if (szPath.equals("longTextHigh")) {
						dr = context.getResources().getDrawable(R.drawable.ic_fb_texter);
						dr.setBounds(0, 0, nImageWidthSize, nImageHeightSize);
						
						return dr;
					}
				} catch (Exception ex) {
				}

				return null;
			}
		}, null));
	}
	
	/*
	 * Color태그 등록
	 */
	public void addColorTag(String szColor) {
		// Inserts an empty font pair. Stepping back 7 characters, the length of "</font>", puts
		// the cursor between the tags. The tags stay as literal text because initImageTag spans
		// only image markers.
		String szBody = "<font color='"+szColor+"'></font>";

		int nCursorPos = getSelectionStart();
		CharSequence txtHead = getText().subSequence(0, nCursorPos);
		CharSequence txtFoot = getText().subSequence(nCursorPos,
				getText().length());

		initImageTag(txtHead + szBody + txtFoot);
		setSelection((txtHead + szBody).length() - 7);
	}
	
	/*
	 * Big태그 등록
	 */
	public void addBigTag() {
		int nCursorPos = getSelectionStart();
		CharSequence txtHead = getText().subSequence(0, nCursorPos);
		CharSequence txtFoot = getText().subSequence(nCursorPos,
				getText().length());

		initImageTag(txtHead + "<big></big>" + txtFoot);
		// 6 is the length of "</big>", so the cursor ends up inside the pair.
		setSelection((txtHead + "<big></big>").length() - 6);
	}
	
	/*
	 * Small태그 등록
	 */
	public void addSmallTag() {
		int nCursorPos = getSelectionStart();
		CharSequence txtHead = getText().subSequence(0, nCursorPos);
		CharSequence txtFoot = getText().subSequence(nCursorPos,
				getText().length());

		initImageTag(txtHead + "<small></small>" + txtFoot);
		// 8 is the length of "</small>", so the cursor ends up inside the pair.
		setSelection((txtHead + "<small></small>").length() - 8);
	}
}
