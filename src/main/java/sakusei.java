//制約を満たしながら、数字をランダムに配置。
//ヒントを置く配置を決めた後、数字を置けるか計算し、ダメだったら最初から計算し直す。
class sakusei implements Runnable {
    //0のものは数字が置かれていない。1～9が数字
    int suji[][] = new int[9][9];
    /**
     * Every loop counter and scratch value is a field shared by all methods, so a callee
     * overwrites the caller's counters: kouhosyoukyo rewrites n, m and g, and the toku methods
     * rewrite i, j, k, a, b and c. Callers such as toku1 call kouhosyoukyo only after their own n
     * and m loops have ended, and the generators keep their digit loop in f, which no helper
     * touches.
     */
    int i, j, k, h, n, m, hintsu, taisyousei, haitisu, a, b, c, d, e, f, g, level;
    /**
     * Digit relabelling table filled by shuffle: change[old] holds the new digit; change[0] is
     * never assigned and stays 0, so empty cells stay empty.
     */
    int change[] = new int[10];
    /**
     * True for cells chosen as puzzle givens; the layout is fixed by hintsetu before any digit is
     * placed.
     */
    boolean hint[][] = new boolean[9][9];
    /**
     * kouho[row][col][v] is true while digit v may still go in that cell; index 0 of the last
     * dimension is never used.
     */
    boolean kouho[][][] = new boolean[9][9][10];
    boolean matigai;
    //数字が置けず以降の計算が無駄だとわかったときにtrue
    boolean sippai;
    /**
     * Set when the current deduction pass placed at least one digit, so the pass is repeated until
     * nothing changes.
     */
    boolean henka;
    /**
     * Set when any placement happened during a whole toku call, across all of its passes.
     */
    boolean henka2;
    /**
     * sleep is a static method of Thread, so t2.sleep pauses whichever thread is running run, not
     * t2 in particular.
     */
    Thread t2 = new Thread(this);
    //計算中はfalse
    volatile boolean kan = false;
    /**
     * Generator loop: builds a puzzle for the current level, raises kan to signal that suji and
     * hint are ready, then waits until kan is set back to false before building the next one.
     */
    public void run() {
        kan = false;
        while(true) {
            // Levels 1 to 3 choose the generator; any other value leaves kan false and the outer
            // loop checks level again at once.
            switch(level) {
                case 1:
                    syokyu();
                    kan = true;
                    break;
                case 2:
                    tyukyu();
                    kan = true;
                    break;
                case 3:
                    joukyu();
                    kan = true;
                    break;
                default:
                    kan = false;
                    break;
            }
            // Polls every 100 ms; only a write of false to kan from outside ends this wait.
            while(kan == true) {
                try {
                    t2.sleep(100);
                }catch(Exception e) {}
            }
        }
    }

    /**
     * Easy puzzle: 27 or more givens, with only box-based deduction; the attempt restarts from an
     * empty grid until every cell ends up filled.
     */
    public void syokyu() {
        while(true) {
            sippai = false;
            for(i = 0;i < 9;i++) {
                for(j = 0;j < 9;j++) {
                    for(k = 1;k < 10;k++) {
                        kouho[i][j][k] = true;
                    }
                    suji[i][j] = 0;
                }
            }
            // The hint layout is chosen before any digit, and haiti only places digits in hint
            // cells, so the givens are exactly those cells.
            hintsetu(27);
            //1～3の数字を先に4個ずつ置く
            for(f = 1;f < 4;f++) {
                if(sippai == false)
                    haiti(f,4);
                if(sippai == false)
                    toku1();
                if(sippai == false)
                    toku2();
                if(sippai == false)
                    toku1();
                if(sippai == false)
                    toku2();
                if(sippai == false)
                    toku1();
                //それぞれ埋めたら重複が無いか確認
                if(sippai == false)
                    kantankakunin(f);
            }
            if(sippai == false) {
                // Digits 4 to 8 get two random placements each; 9 is never placed by haiti and is
                // filled only by deduction.
                for(f = 4;f < 9;f++) {
                    if(sippai == false)
                        haiti(f,2);
                    if(sippai == false)
                        toku1();
                    if(sippai == false)
                        toku2();
                    if(sippai == false)
                        toku1();
                    if(sippai == false)
                        toku2();
                    if(sippai == false)
                        toku1();
                }
                // The final verdict: the attempt is kept only if no cell of suji is still 0.
                kakunin1();
            }
            if(sippai == false)
                break;
        }
        // Relabels the finished digits at random so the fixed order 1, 2, 3… used during
        // generation does not show in the puzzle.
        shuffle();
    }

    /**
     * Medium puzzle: 25 or more givens, with row and column deduction added through toku1_2 and
     * toku2_2.
     */
    public void tyukyu() {
        while(true) {
            sippai = false;
            for(i = 0;i < 9;i++) {
                for(j = 0;j < 9;j++) {
                    for(k = 1;k < 10;k++) {
                        kouho[i][j][k] = true;
                    }
                    suji[i][j] = 0;
                }
            }
            hintsetu(25);
            for(f = 1;f < 4;f++) {
                // Not guarded by sippai; a failed haiti still leaves later steps running, and
                // kakunin1 later recomputes sippai only from empty cells.
                haiti(f,3);
                if(sippai == false)
                    toku1_2();
                if(sippai == false)
                    toku2_2();
                if(sippai == false)
                    toku1_2();
            }
            for(f = 4;f < 9;f++) {
                haiti(f,2);
                if(sippai == false)
                    toku1_2();
                if(sippai == false)
                    toku2_2();
                if(sippai == false)
                    toku1_2();
            }
            // Resets sippai, so a failure seen earlier in the attempt counts only if it leaves
            // some cell empty.
            kakunin1();
            if(sippai == false)
                break;
        }
        shuffle();
    }

    /**
     * Hard puzzle: 21 or more givens and fewer random placements (three, then two, then one per
     * digit), so more of the grid has to come from deduction.
     */
    public void joukyu() {
        while(true) {
            sippai = false;
            for(i = 0;i < 9;i++) {
                for(j = 0;j < 9;j++) {
                    for(k = 1;k < 10;k++) {
                        kouho[i][j][k] = true;
                    }
                    suji[i][j] = 0;
                }
            }
            hintsetu(21);
            for(f = 1;f < 4;f++) {
                haiti(f,3);
                if(sippai == false)
                    toku1_2();
                if(sippai == false)
                    toku2_2();
                if(sippai == false)
                    toku1_2();
            }
            for(f = 4;f < 7;f++) {
                haiti(f,2);
                if(sippai == false)
                    toku1_2();
                if(sippai == false)
                    toku2_2();
                if(sippai == false)
                    toku1_2();
            }
            // Digits 7 and 8 are placed once each, and 9 not at all.
            for(f = 7;f < 9;f++) {
                haiti(f,1);
                if(sippai == false)
                    toku1_2();
                if(sippai == false)
                    toku2_2();
                if(sippai == false)
                    toku1_2();
            }
            kakunin1();
            if(sippai == false)
                break;
        }
        shuffle();
    }
    //ヒントのマスに数字xをn個置かせる。
    //置けるマスの、左から何マス目みたいな計算になるので、チャンスがあっても確率アップしないのが嫌
    void haiti(int x,int n) {
        for(d = 0;d < n;d++) {
            // c is normally 1 to 24 and picks which eligible cell receives x, counting row by row
            // and wrapping over repeated scans.
            c = (int)Math.ceil(Math.random() * 24);
            e = 0;
            //30回走査してもヒントのあるマスに数字が入らない場合は生成すべきでないパズルとして処理する。
            sagasu:
            while(true) {
                for(i = 0;i < 9;i++) {
                    for(j = 0;j < 9;j++) {
                        if(hint[i][j] == true && kouho[i][j][x] == true && suji[i][j] == 0)
                            c--;
                        // Checked right after the decrement, so c = 3 with eligible cells P1…P5
                        // counts 2, 1, 0, -1 and places x at P4, the (c+1)-th eligible cell.
                        if(c == -1) {
                            suji[i][j] = x;
                            kouhosyoukyo(i,j,x);
                            break sagasu;
                        }
                    }
                }
                // e counts complete scans without a placement; with even one eligible cell, c ≤ 24
                // is reached by the 25th scan, so 30 scans end only when no hint cell can take x.
                e++;
                if(e == 30) {
                    sippai = true;
                    return;
                }
            }
        }
    }

    /**
     * Records the placement of digit kk at (ii, jj): clears every candidate of that cell and
     * removes kk from its row, its column and its 3×3 box, with g running 0 to 8.
     */
    void kouhosyoukyo(int ii,int jj,int kk) {
        for(n = 0;n < 3;n++) {
            for(m = 0;m < 3;m++) {
                g = n * 3 + m;
                kouho[ii][jj][g + 1] = false;
                kouho[ii][g][kk] = false;
                kouho[g][jj][kk] = false;
                // ii / 3 * 3 is the top row of the box; for ii = 4 and jj = 7 this covers rows 3
                // to 5 and columns 6 to 8.
                kouho[ii / 3 * 3 + n][jj / 3 * 3 + m][kk] = false;
            }
        }
    }
    //3*3のなかで該当数字の位置の候補が一つになったら確定させる。変更があればもう一度繰り返す。
    void toku1() {
        henka2 = false;
        while(true) {
            henka = false;
            for(i = 0;i < 9;i += 3) {
                for(j = 0;j < 9;j += 3) {
                    for(k = 1;k < 10;k++) {
                        a = 0;
                        for(n = 0;n < 3;n++) {
                            for(m = 0;m < 3;m++) {
                                // b and c keep the box offsets of the last matching cell, which is
                                // the only one when a ends at 1.
                                if(kouho[i+n][j+m][k] == true && suji[i+n][j+m] == 0) {
                                    a++;
                                    b = n;
                                    c = m;
                                }
                            }
                        }
                        // A count of 0 means digit k has no room left in the box; this is not
                        // flagged here, and it surfaces later as an empty cell in kakunin1.
                        if(a == 1) {
                            suji[i+b][j+c] = k;
                            kouhosyoukyo(i+b,j+c,k);
                            henka = true;
                            henka2 = true;
                        }
                    }
                }
            }
            if(henka == false)
                break;
        }
    }

    //toku1に加えて、行・列で候補が一つの数字と、候補が一つのマスも確定させる
    void toku1_2() {
        henka2 = false;
        while(true) {
            henka = false;
            for(i = 0;i < 9;i += 3) {
                for(j = 0;j < 9;j += 3) {
                    for(k = 1;k < 10;k++) {
                        a = 0;
                        for(n = 0;n < 3;n++) {
                            for(m = 0;m < 3;m++) {
                                if(kouho[i+n][j+m][k] == true && suji[i+n][j+m] == 0) {
                                    a++;
                                    b = n;
                                    c = m;
                                }
                            }
                        }
                        if(a == 1) {
                            suji[i+b][j+c] = k;
                            kouhosyoukyo(i+b,j+c,k);
                            henka = true;
                            henka2 = true;
                        }
                    }
                }
            }
            // i is a row index in the first check and a column index in the second; b keeps the
            // last matching position along that line.
            for(i = 0;i < 9;i++) {
                for(k = 1;k < 10;k++) {
                    a = 0;
                    for(j = 0;j < 9;j++) {
                        if(kouho[i][j][k] == true && suji[i][j] == 0) {
                            a++;
                            b = j;
                        }
                    }
                    if(a == 1) {
                        suji[i][b] = k;
                        kouhosyoukyo(i,b,k);
                        henka = true;
                        henka2 = true;
                    }
                    a = 0;
                    for(j = 0;j < 9;j++) {
                        if(kouho[j][i][k] == true && suji[j][i] == 0) {
                            a++;
                            b = j;
                        }
                    }
                    if(a == 1) {
                        suji[b][i] = k;
                        kouhosyoukyo(b,i,k);
                        henka = true;
                        henka2 = true;
                    }
                    a = 0;
                    for(j = 0;j < 9;j++) {
                        // Here k - 1 serves as a column, so each cell (i, k-1) is checked for a
                        // single remaining candidate; for i = 2 and k = 5 it checks cell (2, 4),
                        // and b + 1 is the digit.
                        if(kouho[i][k-1][j+1] == true && suji[i][k-1] == 0) {
                            a++;
                            b = j;
                        }
                    }
                    if(a == 1) {
                        suji[i][k-1] = b + 1;
                        kouhosyoukyo(i,k-1,b+1);
                        henka = true;
                        henka2 = true;
                    }
                }
            }
            if(henka == false)
                break;
        }
    }

    //ヒントのないマスだけで候補を数える
    void toku2() {
        henka2 = false;
        while(true) {
            henka = false;
            for(i = 0;i < 9;i += 3) {
                for(j = 0;j < 9;j += 3) {
                    for(k = 1;k < 10;k++) {
                        a = 0;
                        for(n = 0;n < 3;n++) {
                            for(m = 0;m < 3;m++) {
                                // Empty hint cells do not count as places for k, so k is placed in
                                // a non-hint cell when that is the only non-hint spot left in the
                                // box.
                                if(kouho[i+n][j+m][k] == true && suji[i+n][j+m] == 0 && hint[i+n][j+m] == false) {
                                    a++;
                                    b = n;
                                    c = m;
                                }
                            }
                        }
                        if(a == 1) {
                            suji[i+b][j+c] = k;
                            kouhosyoukyo(i+b,j+c,k);
                            henka = true;
                            henka2 = true;
                        }
                    }
                }
            }
            if(henka == false)
                break;
        }
    }

    /**
     * Box, row and column versions of toku2, again counting only non-hint cells; unlike toku1_2
     * there is no single-candidate cell check.
     */
    void toku2_2() {
        henka2 = false;
        while(true) {
            henka = false;
            for(i = 0;i < 9;i += 3) {
                for(j = 0;j < 9;j += 3) {
                    for(k = 1;k < 10;k++) {
                        a = 0;
                        for(n = 0;n < 3;n++) {
                            for(m = 0;m < 3;m++) {
                                if(kouho[i+n][j+m][k] == true && suji[i+n][j+m] == 0 && hint[i+n][j+m] == false) {
                                    a++;
                                    b = n;
                                    c = m;
                                }
                            }
                        }
                        if(a == 1) {
                            suji[i+b][j+c] = k;
                            kouhosyoukyo(i+b,j+c,k);
                            henka = true;
                            henka2 = true;
                        }
                    }
                }
            }
            // Same row-then-column use of i as in toku1_2, limited to cells with hint false.
            for(i = 0;i < 9;i++) {
                for(k = 1;k < 10;k++) {
                    a = 0;
                    for(j = 0;j < 9;j++) {
                        if(kouho[i][j][k] == true && suji[i][j] == 0 && hint[i][j] == false) {
                            a++;
                            b = j;
                        }
                    }
                    if(a == 1) {
                        suji[i][b] = k;
                        kouhosyoukyo(i,b,k);
                        henka = true;
                        henka2 = true;
                    }
                    a = 0;
                    for(j = 0;j < 9;j++) {
                        if(kouho[j][i][k] == true && suji[j][i] == 0 && hint[j][i] == false) {
                            a++;
                            b = j;
                        }
                    }
                    if(a == 1) {
                        suji[b][i] = k;
                        kouhosyoukyo(b,i,k);
                        henka = true;
                        henka2 = true;
                    }
                }
            }
            if(henka == false)
                break;
        }
    }

    /**
     * Marks random hint cells and closes the set under the chosen symmetry until there are at
     * least jj of them; one round can add up to four cells, so the total can exceed jj.
     */
    void hintsetu(int jj) {
        //ヒントの対称的な位置を決める。対称の方法は４パターン
        for(i = 0;i < 9;i++)
            for(j = 0;j < 9;j++)
                hint[i][j] = false;
        hintsu = 0;
        // Normally 1 to 4 and picks the case in taisyouka; 4, and the rare value 0, fall to the
        // default case.
        taisyousei = (int)Math.ceil(Math.random() * 4);
        a = 0;
        b = 0;
        while(hintsu < jj) {
            // Picks one cell in rows a to a+2 and columns b to b+1; for a = 6 and b = 4 that is
            // rows 6–8 and columns 4–5.
            hint[(int)Math.ceil(Math.random() * 3)-1+a][(int)Math.ceil(Math.random() * 2)-1+b] = true;
            taisyouka();
            sethintsu();
            a += 3;
            // a cycles through 0, 3, 6, and after each full cycle b moves to 2, 4, 6 and back to
            // 0, so column 8 is reached only through symmetry.
            if(a > 6) {
                b += 2;
                a = 0;
            }
            if(b > 6) {
                b = 0;
            }
       }
    }

    /**
     * Recounts from scratch because taisyouka may mark cells that are already true.
     */
    void sethintsu() {
        hintsu = 0;
        for(i = 0;i < 9;i++)
            for(j = 0;j < 9;j++)
                if(hint[i][j] == true)
                    hintsu++;
    }

    /**
     * Copies each hint to its images under the chosen symmetry; cells marked during the scan are
     * met again later in the scan, which keeps the set closed.
     */
    void taisyouka() {
        switch(taisyousei) {
            // Mirror across both diagonals: (i,j) adds (j,i), (8-i,8-j) and (8-j,8-i).
            case 1:
                for(i = 0;i < 9;i++) {
                    for(j = 0;j < 9;j++) {
                        if(hint[i][j] == true) {
                            hint[j][i] = true;
                            hint[8-i][8-j] = true;
                            hint[8-j][8-i] = true;
                        }
                    }
                }
                break;
            // Quarter-turn rotation: (0,1) adds (1,8), (8,7) and (7,0).
            case 2:
                for(i = 0;i < 9;i++) {
                    for(j = 0;j < 9;j++) {
                        if(hint[i][j] == true) {
                            hint[j][8-i] = true;
                            hint[8-i][8-j] = true;
                            hint[8-j][i] = true;
                        }
                    }
                }
                break;
            // Horizontal and vertical mirror: (i,j) adds (i,8-j), (8-i,j) and (8-i,8-j).
            case 3:
                for(i = 0;i < 9;i++) {
                    for(j = 0;j < 9;j++) {
                        if(hint[i][j] == true) {
                            hint[i][8-j] = true;
                            hint[8-i][j] = true;
                            hint[8-i][8-j] = true;
                        }
                    }
                }
                break;
            // Half-turn rotation only: (i,j) adds (8-i,8-j).
            default:
                for(i = 0;i < 9;i++) {
                    for(j = 0;j < 9;j++) {
                        if(hint[i][j] == true) {
                            hint[8-i][8-j] = true;
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * sippai ends true exactly when at least one cell of suji is still 0.
     */
    void kakunin1() {
        sippai = false;
        for(j = 0;j < 9;j++)
            for(i = 0;i < 9;i++)
                if(suji[i][j] == 0)
                    sippai = true;
    }
    
    /**
     * Checks whether digit x can be rebuilt from the givens alone: clears every non-hint cell,
     * rebuilds candidates only from the placed x's, and lets toku2 fill non-hint cells.
     */
    void kantankakunin(int x) {
        sippai = false;
        for(i = 0;i < 9;i++) {
            for(j = 0;j < 9;j++) {
                for(k = 1;k < 10;k++)
                    kouho[i][j][k] = true;
                if(hint[i][j] == false)
                    suji[i][j] = 0;
            }
        }
        // Only cells holding x cut candidates here, so the candidates of the other digits stay
        // fully open for this check.
        for(i = 0;i < 9;i++)
            for(j = 0;j < 9;j++)
                if(suji[i][j] == x)
                    kouhosyoukyo(i,j,x);
        toku2();
        a = 0;
        // The break counts rows rather than cells, so a reaches 9 only when every row contains x.
        for(i = 0;i < 9;i++) {
            for(j = 0;j < 9;j++) {
                if(suji[i][j] == x) {
                    a++;
                    break;
                }
            }
        }
        if(a != 9) {
                sippai = true;
        }
        else {
            // On success, candidates are rebuilt from every filled cell and alternating toku1 and
            // toku2 passes refill the grid.
            for(i = 0;i < 9;i++)
                for(j = 0;j < 9;j++)
                    if(suji[i][j] != 0)
                        kouhosyoukyo(i,j,suji[i][j]);
            toku1();
            toku2();
            toku1();
            toku2();
        }
    }

    /**
     * Same check as kantankakunin, but with row and column deduction from toku2_2, and the count
     * below uses cells instead of rows.
     */
    void kantankakunin2(int x) {
        sippai = false;
        for(i = 0;i < 9;i++) {
            for(j = 0;j < 9;j++) {
                for(k = 1;k < 10;k++)
                    kouho[i][j][k] = true;
                if(hint[i][j] == false)
                    suji[i][j] = 0;
            }
        }
        for(i = 0;i < 9;i++)
            for(j = 0;j < 9;j++)
                if(suji[i][j] == x)
                    kouhosyoukyo(i,j,x);
        toku2_2();
        a = 0;
        // No break, so a is the total number of x cells and success needs exactly 9.
        for(i = 0;i < 9;i++) {
            for(j = 0;j < 9;j++) {
                if(suji[i][j] == x) {
                    a++;
                }
            }
        }
        if(a != 9) {
                sippai = true;
        }
        else {
            for(i = 0;i < 9;i++)
                for(j = 0;j < 9;j++)
                    if(suji[i][j] != 0)
                        kouhosyoukyo(i,j,suji[i][j]);
            toku1();
            toku2_2();
            toku1();
            toku2_2();
            toku1();
        }
    }

    /**
     * Builds a random permutation of 1 to 9: for each new digit i it picks a, from 1 to 10-i, and
     * assigns i to the a-th digit j that has no new value yet.
     */
    void shuffle() {
        for(i = 1;i < 10;i++)
            change[i] = 0;
        for(i = 1;i < 10;i++) {
            // For example, with i = 1 and a = 3 while nothing is assigned yet, change[3] becomes
            // 1, so every 3 in the grid becomes a 1.
            a = (int)Math.ceil(Math.random() * (10-i));
            for(j = 1;j < 10;j++) {
                if(change[j] == 0)
                    a--;
                if(a == 0) {
                    change[j] = i;
                    break;
                }
            }
        }
        // The hint layout is not changed; only the digit values are relabelled.
        for(i = 0;i < 9;i++)
            for(j = 0;j < 9;j++)
                suji[i][j] = change[suji[i][j]];
    }

    /**
     * Reads the generated digit at row i, column j; this is meaningful once kan() returns true.
     */
    public int getsuji(int i,int j) {
        return suji[i][j];
    }

    /**
     * True when the cell at row i, column j is a given that should be shown.
     */
    public boolean gettoi(int i,int j) {
        return hint[i][j];
    }
    
    /**
     * Reports whether a finished puzzle is ready to read; the method shares its name with the
     * volatile field.
     */
    public boolean kan() {
        return kan;
    }
}
