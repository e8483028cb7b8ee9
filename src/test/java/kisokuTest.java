/*
 * Checks the board's completion test and that each level's generated solution is a valid grid.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// 盤面の正解判定と、問題作成の結果の規則
public class kisokuTest {
	// 正しく埋まった盤面の (y, x) の数字
	static int suji(int y, int x) { return (y * 3 + y / 3 + x) % 9 + 1; }

	@Test
	public void clearkakunin() {
		Mainpanel p = new Mainpanel();
		for (int y = 1; y < 10; y++)
			for (int x = 1; x < 10; x++) p.settoimoji(y, x, suji(y - 1, x - 1));
		assertTrue(p.clearkakunin());
		// Cell (4, 4) gets suji(4, 5) = 1, duplicating its right neighbour, so the check fails.
		p.settoimoji(5, 5, suji(4, 5));
		assertFalse(p.clearkakunin());
		p.settoimoji(5, 5, suji(4, 4));
		p.numbers[8][8].setText("");
		assertFalse(p.clearkakunin());
	}

	@Test
	public void sakuseiNoSuji() {
		for (int level = 1; level < 4; level++) {
			sakusei s = new sakusei();
			if (level == 1) s.syokyu();
			if (level == 2) s.tyukyu();
			if (level == 3) s.joukyu();
			for (int n = 0; n < 9; n++)
				for (int d = 1; d < 10; d++) {
					int yoko = 0, tate = 0, hako = 0;
					for (int m = 0; m < 9; m++) {
						if (s.getsuji(n, m) == d) yoko++;
						if (s.getsuji(m, n) == d) tate++;
						// Box n spans rows n / 3 * 3 onward and columns n % 3 * 3 onward; m walks
						// its nine cells.
						if (s.getsuji(n / 3 * 3 + m / 3, n % 3 * 3 + m % 3) == d) hako++;
					}
					assertEquals(1, yoko);
					assertEquals(1, tate);
					assertEquals(1, hako);
				}
		}
	}

	@Test
	public void mainpanelMain() {
		int n = java.awt.Window.getWindows().length;
		Mainpanel.main(new String[0]);
		assertEquals(n, java.awt.Window.getWindows().length);
	}
}
