/*
 * Drives the running Sudoku window end to end. Each test starts the program through hyouji.main
 * and finds its frame, then feeds it menu clicks, key presses and mouse presses. It reads back the
 * board labels, the answer grid and the timer text. The program reads and writes 履歴.txt in the
 * working directory, so the setup saves and deletes that file and the teardown puts it back; every
 * test begins with no history unless kidou writes one. Swing calls go through invokeAndWait, and
 * later updates are awaited by polling.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// hyouji.main で起動したプログラムを、メニューとキー・マウスのイベントで動かすテスト
public class hyoujiTest {
	/**
	 * Relative path, so it resolves against the working directory, the same file whose contents
	 * the tests check after the program writes it.
	 */
	static final File reki = new File("履歴.txt");
	byte[] moto;  // テスト前の履歴.txt
	hyouji h;

	@Before
	public void junbi() throws Exception {
		// Null marks that no history existed, so the teardown deletes whatever the test created
		// instead of writing a file back.
		moto = reki.exists() ? Files.readAllBytes(reki.toPath()) : null;
		reki.delete();
	}

	@After
	public void katazuke() throws Exception {
		for (Frame f : Frame.getFrames()) f.dispose();
		if (moto != null) Files.write(reki.toPath(), moto); else reki.delete();
	}

	// 履歴.txt を用意して（null なら今のまま）起動する
	void kidou(String rekisi) throws Exception {
		// Disposed frames still show up in Frame.getFrames, which is why the search below also
		// requires isDisplayable.
		for (Frame f : Frame.getFrames()) f.dispose();
		if (rekisi != null) Files.write(reki.toPath(), rekisi.getBytes(StandardCharsets.UTF_8));
		h = null;
		hyouji.main(new String[0]);
		// 盤は subp の大きさが決まってから正方形に合わせられる
		matsu(() -> {
			for (Frame f : Frame.getFrames()) if (f instanceof hyouji && f.isDisplayable()) h = (hyouji) f;
			// Waits until the board is on screen and square, so click can derive cell positions
			// from its width and height.
			return h != null && h.mainp.isShowing() && h.mainp.getWidth() == h.mainp.getHeight();
		});
	}

	static void matsu(BooleanSupplier b) throws Exception {
		// Polls every 100 ms for at most 600 tries, about a minute, then asserts once more so a
		// condition that never held fails the test.
		for (int n = 0; n < 600 && !b.getAsBoolean(); n++) Thread.sleep(100);
		assertTrue(b.getAsBoolean());
	}

	static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

	void kii(int code, char c, int mod) throws Exception {
		// Only a KEY_PRESSED event is sent, straight to the board panel, so the program must act
		// on presses without KEY_TYPED or focus.
		edt(() -> h.mainp.dispatchEvent(new KeyEvent(h.mainp, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), mod, code, c)));
	}

	/**
	 * The key code comes from the character itself, e.g. '5' gives the code of the 5 key.
	 */
	void kii(char c) throws Exception { kii(KeyEvent.getExtendedKeyCodeForChar(c), c, 0); }

	void ctrl(int code) throws Exception { kii(code, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK); }

	// マス (y, x) をクリックする。button は 1 か 3
	void click(int y, int x, int button) throws Exception {
		// Presses a point just inside the cell: with a 450-pixel board, 450 / 9 + 1 = 51, so
		// column 3 becomes x = 3 * 51 + 1 = 154, inside the fourth ninth (150 to 199).
		edt(() -> h.mainp.dispatchEvent(new MouseEvent(h.mainp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
				x * (h.mainp.getWidth() / 9 + 1) + 1, y * (h.mainp.getHeight() / 9 + 1) + 1, 1, false, button)));
	}

	String moji(int y, int x) { return h.mainp.numbers[y][x].getText(); }

	// メニュー > 新しい問題 で問題を作り、時間が動き出すまで待つ
	void atarashii() throws Exception {
		edt(() -> h.make.doClick());
		// Once the new puzzle runs, the timer label starts with h.lv, a comma and two spaces.
		matsu(() -> h.time.getText().startsWith(h.lv + ",  "));
	}

	// 空きマス (kotae>0) か問題の数字のマスの、n 番目
	int[] masu(boolean aki, int n) {
		// Scans row by row; the post-decrement counts past earlier matches, so n = 1 yields the
		// second matching cell, and null comes back when fewer than n + 1 cells match.
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 9; x++)
				if ((h.kotae[y][x] > 0) == aki && n-- == 0) return new int[] { y, x };
		return null;
	}

	static String naiyou(File f) throws Exception { return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8); }

	@Test
	public void kidouGamen() throws Exception {
		kidou(null);
		assertEquals("ナンプレ", h.getTitle());
		assertEquals("メニュー", h.getJMenuBar().getMenu(0).getText());
		assertEquals("ヘルプ", h.getJMenuBar().getMenu(1).getText());
		assertEquals(Color.red, h.mainp.selectBorder.getLineColor());
		assertSame(h.mainp.selectBorder, h.mainp.cellPanels[0][0].getBorder());
		// Before any puzzle the timer label holds just "0".
		assertEquals("0", h.time.getText());
		assertTrue(h.rb1.isSelected());
		assertEquals(1, h.saku.level);
	}

	@Test
	public void atarashiiMondai() throws Exception {
		kidou(null);
		atarashii();
		int hintsu = 0;
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 9; x++)
				if (h.kotae[y][x] == 0) {
					hintsu++;
					// A zero in kotae marks a given cell, which must show one digit in black;
					// answer cells start empty.
					assertTrue(moji(y, x).matches("[1-9]"));
					assertEquals(Color.black, h.mainp.numbers[y][x].getForeground());
				} else assertEquals("", moji(y, x));
		assertTrue(hintsu >= 27);
		String t = h.time.getText();
		// The beginner timer first reads like "初級,  0:01.2"; waiting for it to change proves the
		// clock runs.
		assertTrue(t, t.matches("初級,  0:0\\d\\.\\d"));
		matsu(() -> !h.time.getText().equals(t));
	}

	@Test
	public void nanido() throws Exception {
		kidou(null);
		edt(() -> h.rb2.doClick());
		assertEquals(2, h.saku.level);
		// Picking a level writes it at once as the last part of the history file, and the restart
		// below must read it back.
		assertTrue(naiyou(reki).endsWith("中級"));
		atarashii();
		assertTrue(h.time.getText().startsWith("中級,  "));
		kidou(null);
		assertTrue(h.rb2.isSelected());
		assertEquals(2, h.saku.level);
	}

	@Test
	public void nyuuryoku() throws Exception {
		kidou(null);
		atarashii();
		click(0, 0, 1);
		kii(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, 0);
		kii(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
		// From (0, 0), left then up wraps to the far corner (8, 8); right then down wraps back to
		// (0, 0).
		assertSame(h.mainp.selectBorder, h.mainp.cellPanels[8][8].getBorder());
		kii(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
		kii(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		assertSame(h.mainp.selectBorder, h.mainp.cellPanels[0][0].getBorder());
		int[] a = masu(true, 0);
		click(a[0], a[1], 1);
		assertSame(h.mainp.selectBorder, h.mainp.cellPanels[a[0]][a[1]].getBorder());
		kii('5');
		assertEquals("5", moji(a[0], a[1]));
		kii(' ');
		assertEquals("", moji(a[0], a[1]));
		kii('7');
		kii('a');
		// Typing 7 and then a letter must leave the cell empty.
		assertEquals("", moji(a[0], a[1]));
		int[] g = masu(false, 0);
		String s = moji(g[0], g[1]);
		click(g[0], g[1], 1);
		// Types a digit different from the given one, then a space; neither may change a given
		// cell.
		kii(s.equals("5") ? '6' : '5');
		kii(' ');
		assertEquals(s, moji(g[0], g[1]));
	}

	@Test
	public void memo() throws Exception {
		kidou(null);
		atarashii();
		int[] a = masu(true, 0), b = masu(true, 1);
		click(a[0], a[1], 1);
		// Ctrl+M switches the selected cell to its memo area, where digits build up as text ("12")
		// instead of replacing the number.
		ctrl(KeyEvent.VK_M);
		assertTrue(h.mainp.memoAreas[a[0]][a[1]].isVisible());
		kii('1');
		kii('2');
		assertEquals("12", h.mainp.memoAreas[a[0]][a[1]].getText());
		assertEquals("", moji(a[0], a[1]));
		ctrl(KeyEvent.VK_M);
		assertTrue(h.mainp.numbers[a[0]][a[1]].isVisible());
		kii('3');
		assertEquals("3", moji(a[0], a[1]));
		// A right-click toggles memo mode too; a second one brings the number label back.
		click(b[0], b[1], 3);
		assertTrue(h.mainp.memoAreas[b[0]][b[1]].isVisible());
		click(b[0], b[1], 3);
		assertTrue(h.mainp.numbers[b[0]][b[1]].isVisible());
	}

	@Test
	public void undoRedo() throws Exception {
		kidou(null);
		atarashii();
		int[] a = masu(true, 0);
		click(a[0], a[1], 1);
		kii('1');
		kii('2');
		matsu(() -> h.undo.isEnabled() && !h.redo.isEnabled());
		ctrl(KeyEvent.VK_Z);
		assertEquals("1", moji(a[0], a[1]));
		// Undo reaches the empty start, after which only redo stays enabled.
		edt(() -> h.undo.doClick());
		assertEquals("", moji(a[0], a[1]));
		matsu(() -> !h.undo.isEnabled() && h.redo.isEnabled());
		edt(() -> h.redo.doClick());
		assertEquals("1", moji(a[0], a[1]));
		ctrl(KeyEvent.VK_Y);
		assertEquals("2", moji(a[0], a[1]));
		matsu(() -> h.undo.isEnabled() && !h.redo.isEnabled());
	}

	@Test
	public void undo1000Kai() throws Exception {
		kidou(null);
		atarashii();
		int[] a = masu(true, 0);
		click(a[0], a[1], 1);
		// 1001 presses, n = 0 to 1000; even n types 1, so the last (n = 1000) leaves "1" and one
		// undo gives the n = 999 value "2".
		for (int n = 0; n <= 1000; n++) kii(n % 2 == 0 ? '1' : '2');
		assertEquals("1", moji(a[0], a[1]));
		ctrl(KeyEvent.VK_Z);
		assertEquals("2", moji(a[0], a[1]));
		ctrl(KeyEvent.VK_Z);  // 0 番の前の 999 番へ戻る
		assertEquals("1", moji(a[0], a[1]));
		ctrl(KeyEvent.VK_Y);
		ctrl(KeyEvent.VK_Y);
		// After two undos, two redos must land on the n = 1000 value "1" again.
		assertEquals("1", moji(a[0], a[1]));
	}

	@Test
	public void saisyoKara() throws Exception {
		kidou(null);
		atarashii();
		int[] a = masu(true, 0), b = masu(true, 1), g = masu(false, 0);
		String s = moji(g[0], g[1]);
		click(a[0], a[1], 1);
		kii('4');
		click(b[0], b[1], 3);
		kii('9');
		edt(() -> h.reset.doClick());
		// Reset clears entered digits and memo text, returns memo cells to number view and keeps
		// givens.
		assertEquals("", moji(a[0], a[1]));
		assertEquals("", h.mainp.memoAreas[b[0]][b[1]].getText());
		assertTrue(h.mainp.numbers[b[0]][b[1]].isVisible());
		assertEquals(s, moji(g[0], g[1]));
		// Cell b is still selected, now in number view, so 4 goes into b; Ctrl+R must clear it
		// like the menu item.
		kii('4');
		ctrl(KeyEvent.VK_R);
		assertEquals("", moji(b[0], b[1]));
		assertEquals(s, moji(g[0], g[1]));
	}

	@Test
	public void kotae() throws Exception {
		kidou(null);
		atarashii();
		edt(() -> h.answer.doClick());
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 9; x++)
				if (h.kotae[y][x] > 0) assertEquals("" + h.kotae[y][x], moji(y, x));
		assertTrue(h.mainp.clearkakunin());
		// Two timer samples 0.7 s apart must match, so showing the answer stops the clock.
		Thread.sleep(300);
		String t = h.time.getText();
		Thread.sleep(700);
		assertEquals(t, h.time.getText());
	}

	// 空きマスすべてに kotae の数字をキーで入れる
	void toku() throws Exception {
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 9; x++)
				if (h.kotae[y][x] > 0) {
					click(y, x, 1);
					// '0' plus the answer gives its digit character, e.g. 7 becomes '7'.
					kii((char) ('0' + h.kotae[y][x]));
				}
	}

	@Test
	public void clear() throws Exception {
		kidou(null);
		atarashii();
		toku();
		matsu(() -> h.cl.isVisible());
		assertEquals("Congratulations!", h.cl.getTitle());
		assertEquals("CLEAR!!", h.cl.cong.getText());
		assertEquals("初級", h.kiroku2.getText());
		// The time must read like "Time:0分12.3秒 (high score)".
		assertTrue(h.cl.kiroku1.getText(), h.cl.kiroku1.getText().matches("Time:0分\\d\\d\\.\\d秒 \\(high score\\)"));
		// A first beginner clear replaces the all-9 placeholder on the first history line.
		assertFalse(naiyou(reki).startsWith("99999"));
	}

	@Test
	public void mondaisyu() throws Exception {
		kidou(null);
		String[] l = naiyou(new File("問題集/npdata2.txt")).split("\n");
		edt(() -> h.monsyu.doClick());
		assertTrue(h.syuwi.isVisible());
		for (int kai = 0; kai < 2; kai++) {
			edt(() -> { h.tfield.setText("2"); h.okb.doClick(); });
			assertFalse(h.syuwi.isVisible());
			for (int y = 0; y < 9; y++)
				for (int x = 0; x < 9; x++) {
					char q = l[1 + y].charAt(x);
					assertEquals(q == '0' ? "" : "" + q, moji(y, x));
					// Nonzero digits become fixed givens; blank cells carry the answer digit in
					// kotae, givens hold 0.
					assertEquals(q != '0', h.mainp.fixed[y][x]);
					assertEquals(q == '0' ? l[11 + y].charAt(x) - '0' : 0, h.kotae[y][x]);
				}
			// After the first load is solved, the second load of puzzle 2 shows its name with a
			// star.
			String mei = kai == 0 ? "問題2,  " : "問題2*,  ";
			matsu(() -> h.time.getText().startsWith(mei));
			if (kai == 0) {
				toku();
				matsu(() -> h.cl.isVisible());
			}
		}
		edt(() -> h.answer.doClick());
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 9; x++) assertEquals("" + l[11 + y].charAt(x), moji(y, x));
		edt(() -> h.hsc.doClick());
		// The record count shows one puzzle from the set solved.
		assertEquals("問題集: 1問/100問", h.labelm.getText());
	}

	@Test
	public void mondaisyuNasi() throws Exception {
		kidou(null);
		atarashii();
		// The first four characters, "初級, ", name the current puzzle and must survive the failed
		// loads.
		String mae = h.time.getText().substring(0, 4);
		for (String nom : new String[] { "101", "" }) {
			// Number 101 and an empty entry both give the not-found message and keep the dialog
			// open.
			edt(() -> { h.monsyu.doClick(); h.tfield.setText(nom); h.okb.doClick(); });
			assertEquals("ファイルが見つかりませんでした。", h.jouho.getText());
			assertTrue(h.syuwi.isVisible());
			for (int y = 0; y < 9; y++)
				for (int x = 0; x < 9; x++) assertEquals(h.kotae[y][x] == 0, h.mainp.fixed[y][x]);
			assertEquals(mae, h.time.getText().substring(0, 4));
		}
	}

	@Test
	public void seiseki() throws Exception {
		// History lines: beginner, intermediate and advanced times, solved set numbers, then the
		// level.
		kidou("51230\n99999\n99999\n3,7,\n初級");
		edt(() -> h.hsc.doClick());
		assertTrue(h.hswi.isVisible());
		// Times are stored with their five digits reversed: "51230" read backwards is "03215",
		// shown as 03分21.5秒; 99999 shows as 99分99.9秒, and "3,7," counts two solved puzzles.
		assertEquals("初級: 03分21.5秒", h.labels.getText());
		assertEquals("中級: 99分99.9秒", h.labelt.getText());
		assertEquals("上級: 99分99.9秒", h.labelj.getText());
		assertEquals("問題集: 2問/100問", h.labelm.getText());
	}

	@Test
	public void asobikata() throws Exception {
		kidou(null);
		edt(() -> h.howto.doClick());
		assertTrue(h.helpwi.isVisible());
		assertTrue(h.helpwi.rule.getText().contains("ルール"));
	}

	@Test
	public void tojiru() throws Exception {
		kidou(null);
		// Each close button by itself must hide the record window, the set dialog and the clear
		// dialog together.
		for (JButton b : new JButton[] { h.closet1, h.closet2, h.closet3 }) {
			edt(() -> { h.hsc.doClick(); h.monsyu.doClick(); h.cl.setVisible(true); });
			edt(() -> b.doClick());
			assertFalse(h.hswi.isVisible() || h.syuwi.isVisible() || h.cl.isVisible());
		}
	}

	@Test
	public void ookisa() throws Exception {
		kidou(null);
		int w = h.mainp.getWidth();
		float f = h.mainp.numbers[0][0].getFont().getSize2D();
		edt(() -> h.setSize(800, 900));
		// Resizing to 800 by 900 must widen the board by over 200 px and enlarge its digit font.
		matsu(() -> h.mainp.getWidth() > w + 200);
		assertTrue(h.mainp.numbers[0][0].getFont().getSize2D() > f);
	}

	@Test
	public void rekidel() throws Exception {
		kidou("51230\n12340\n00100\n3,7,\n中級");
		// rekidel is called directly, off the event thread.
		h.reader.rekidel();
		// All three times go back to 99999 and the solved list to ",," while the level line stays.
		assertEquals("99999\n99999\n99999\n,,\n中級", naiyou(reki));
		edt(() -> h.hsc.doClick());
		assertEquals("初級: 99分99.9秒", h.labels.getText());
		assertEquals("問題集: 0問/100問", h.labelm.getText());
	}

	@Test
	public void kirokuKousin() throws Exception {
		yomu y = new yomu();
		// The setup deleted the history file, so rekiread runs with none present.
		y.rekiread();
		// Arguments are stored in reverse order, so (0, 3, 2, 1, 5) becomes "51230"; a call
		// returns true for a new record, false for an equal time.
		assertTrue(y.syokousin(0, 3, 2, 1, 5));
		assertFalse(y.syokousin(0, 3, 2, 1, 5));
		assertTrue(y.tyukousin(1, 0, 0, 0, 0));
		assertFalse(y.tyukousin(1, 0, 0, 0, 0));
		assertTrue(y.joukousin(0, 0, 0, 0, 1));
		// A slower advanced time, stored as "20000", is no record.
		assertFalse(y.joukousin(0, 0, 0, 0, 2));
		assertTrue(naiyou(reki).startsWith("51230\n00001\n10000\n"));
	}
}
