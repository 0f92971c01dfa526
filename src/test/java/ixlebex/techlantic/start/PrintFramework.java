/*
 * Two Robolectric shadows that tests list in @Config. print only records the adapter and
 * attributes in static fields and returns no job, so a test can then call onStart, onLayout and
 * onWrite itself. PdfPages keeps one white bitmap per started page, whose Canvas the page hands
 * out to the drawing code. writeTo turns those bitmaps into a minimal PDF with a page, a content
 * stream and a compressed image object for each page, then publishes the bitmaps in the static
 * written field. The static fields outlive a test, so tests clear adapter before the action they
 * check.
 */
package ixlebex.techlantic.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * The host's part in printing, which Robolectric does not play: the print framework takes the job
 * that the app hands to PrintManager (a test then lays it out and writes it as the framework
 * would), and the platform's PDF writer, which has no native side here, draws each page on a
 * bitmap and writes the pages as a PDF of images.
 */
@Implements(PrintManager.class)
public class PrintFramework {
	/**
	 * Static, because the app reaches the shadow only through its own PrintManager instance; tests
	 * read the last call's values here.
	 */
	static PrintDocumentAdapter adapter;
	static PrintAttributes attributes;

	@Implementation
	protected PrintJob print(String jobName, PrintDocumentAdapter documentAdapter, PrintAttributes printAttributes) {
		adapter = documentAdapter;
		// The attributes keep the media size the app asked for, which tests reuse when they build
		// the paper for onLayout.
		attributes = printAttributes;
		return null;
	}

	@Implements(PdfDocument.class)
	public static class PdfPages {
		/** The pages of the last document written. */
		static List<Bitmap> written;
		/**
		 * One bitmap per started page, in start order; writeTo emits the pages in this order.
		 */
		private final List<Bitmap> pages = new ArrayList<>();

		@Implementation
		protected long nativeCreateDocument() {
			return 1;
		}

		@Implementation
		protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
			// The bitmap is as large as the page's point size, for example 595 by 842 for an A4
			// page, and is erased to white so untouched areas count as blank.
			Bitmap page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
			page.eraseColor(Color.WHITE);
			pages.add(page);
			// Page is built through reflection because apps cannot call its constructor. The page
			// carries a Canvas on the bitmap, so whatever the document draws on it lands in pages.
			return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
					ClassParameter.from(Canvas.class, new Canvas(page)), ClassParameter.from(PdfDocument.PageInfo.class, info));
		}

		@Implementation
		protected void finishPage(PdfDocument.Page page) {
			// the drawing is already on the page's bitmap
		}

		@Implementation
		protected void writeTo(OutputStream out) throws IOException {
			// The PDF is assembled in memory first, so each object's byte offset is known from
			// pdf.size() for the xref table.
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			List<Integer> offsets = new ArrayList<>();
			StringBuilder kids = new StringBuilder();
			write(pdf, "%PDF-1.4\n");
			for (int i = 0; i < pages.size(); i++) {
				Bitmap page = pages.get(i);
				// Page i owns three objects, numbered from 3 + 3i: the page, its content stream
				// and its image. Objects 1 and 2 are kept for the catalog and the page tree; page
				// 0 takes 3, 4 and 5, page 1 takes 6, 7 and 8.
				int w = page.getWidth(), h = page.getHeight(), first = 3 + 3 * i;
				int[] pixels = new int[w * h];
				page.getPixels(pixels, 0, w, 0, 0, w, h);
				ByteArrayOutputStream rgb = new ByteArrayOutputStream();
				try (DeflaterOutputStream deflate = new DeflaterOutputStream(rgb)) {
					for (int pixel : pixels) {
						// Alpha is dropped and the red, green and blue bytes of each ARGB pixel
						// are written in that order, matching DeviceRGB at 8 bits per component.
						deflate.write(new byte[]{(byte) (pixel >> 16), (byte) (pixel >> 8), (byte) pixel});
					}
				}
				// The cm operator scales the image's unit square to w by h points, so the single
				// image fills the whole page.
				String draw = "q " + w + " 0 0 " + h + " 0 0 cm /Im Do Q";
				kids.append(first).append(" 0 R ");
				offsets.add(pdf.size());
				write(pdf, first + " 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources <</XObject <</Im "
						+ (first + 2) + " 0 R>>>> /Contents " + (first + 1) + " 0 R>> endobj\n");
				offsets.add(pdf.size());
				// Length counts the draw string's chars; every char is ASCII, so that equals its
				// byte count in ISO-8859-1.
				write(pdf, (first + 1) + " 0 obj <</Length " + draw.length() + ">> stream\n" + draw + "\nendstream endobj\n");
				offsets.add(pdf.size());
				write(pdf, (first + 2) + " 0 obj <</Type /XObject /Subtype /Image /Width " + w + " /Height " + h
						+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + rgb.size() + ">> stream\n");
				rgb.writeTo(pdf);
				write(pdf, "\nendstream endobj\n");
			}
			// The catalog's and the page tree's offsets are inserted at positions 0 and 1, so the
			// offsets list runs in object order 1, 2, 3 and onward, as the xref table requires.
			offsets.add(0, pdf.size());
			write(pdf, "1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n");
			offsets.add(1, pdf.size());
			write(pdf, "2 0 obj <</Type /Pages /Kids [" + kids + "] /Count " + pages.size() + ">> endobj\n");
			int xref = pdf.size();
			// Size counts the free entry 0 as well. Two pages give 6 page objects plus 2, which is
			// 8 offsets, so the table reads "0 9" and Size is 9.
			StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
			for (int offset : offsets) {
				// Each xref entry is exactly 20 bytes: a ten-digit offset, a space, a five-digit
				// generation, a space, n, a space and a newline.
				table.append(String.format("%010d 00000 n \n", offset));
			}
			write(pdf, table + "trailer <</Size " + (offsets.size() + 1) + " /Root 1 0 R>>\nstartxref\n" + xref + "\n%%EOF\n");
			pdf.writeTo(out);
			// Only after a full write does written point at this document's bitmaps, which tests
			// then read to check that the drawn pages are not blank.
			written = pages;
		}

		private static void write(ByteArrayOutputStream pdf, String text) {
			// ISO-8859-1 writes one byte per char, so the text's byte length and the offsets line
			// up.
			byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
			pdf.write(bytes, 0, bytes.length);
		}
	}
}
