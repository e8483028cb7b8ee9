/*
 * Runs the main window of a 9x9 number-place puzzle game, with menus, sub-windows, a board panel
 * and a timer label. The constructor routes every menu item, button and radio button to
 * actionPerformed, which chooses what to do by the action command text. A background thread runs
 * run(): when makest is set it waits for saku.kan, copies the puzzle into mainp and kotae, then
 * times play from start until mainp.clearkakunin() reports a finish and the clear window appears.
 * The flags, lv, start and kotae are shared between the event thread and that loop thread.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class hyouji extends JFrame implements ActionListener,Runnable,ComponentListener{
	JMenuBar menuBar=new JMenuBar();
	JMenu game=new JMenu("メニュー");
	JMenu help=new JMenu("ヘルプ");  // ヘルプメニュー
	
	// ボタン
	JButton make2=new JButton("新しい問題");
	JButton okb=new JButton("OK");
	JButton closet1=new JButton("閉じる");
	JButton closet2=new JButton("閉じる");
	JButton closet3=new JButton("閉じる");
	
	JMenuItem make=new JMenuItem("新しい問題");   // 問題作成
	JMenuItem reset=new JMenuItem("最初から Ctrl+R");  // リセット
	JMenuItem answer=new JMenuItem("答え");  // 答え
	JMenuItem howto=new JMenuItem("遊び方");  // ルール
	JMenuItem monsyu=new JMenuItem("問題集");  // 問題選択
	JMenuItem undo=new JMenuItem("元に戻す Ctrl+Z");
	JMenuItem redo=new JMenuItem("やり直し Ctrl+Y");
	JMenu dif=new JMenu("難易度");  // 難易度
	JMenuItem hsc=new JMenuItem("成績");  // ハイスコア
	
	JRadioButton rb1=new JRadioButton("初級",true); // 初級
	JRadioButton rb2=new JRadioButton("中級");  // 中級
	JRadioButton rb3=new JRadioButton("上級");  // 上級
	
	JLabel kiroku2=new JLabel("難易度:");  // 難易度表示
	JLabel jouho=new JLabel("1～100の数字を入力してください");
	
	JLabel labels=new JLabel("");
	JLabel labelt=new JLabel("");
	JLabel labelj=new JLabel("");
	JLabel labelm=new JLabel("");
	
	JPanel subp=new JPanel();
	
	JTextField tfield = new JTextField("1",3);
	
	clearwindow cl=new clearwindow();
	helpwindow helpwi=new helpwindow();
	syuwindow syuwi=new syuwindow();
	hswindow hswi=new hswindow();

	Mainpanel mainp=new Mainpanel();
	yomu reader = new yomu();
	sakusei saku=new sakusei();
	
	JLabel time=new JLabel();
	
	/**
	 * Answer digits by row and column, zero-based; a given cell stores 0, so only positive entries
	 * are answers to reveal.
	 */
	int[][] kotae=new int[9][9];
	String lv,tm,nom;
	int i,j;
	/**
	 * min, sec2, sec and dec are written by the timer loop and later read by clearwindow.setTime
	 * to show and record the finish time.
	 */
	int dec,sec,min1,min2,min,sec2,level,kai;
	long start,t;
	
	boolean finish,stop,makest,highs,ans;
	
	/**
	 * Loop thread running this object's run(); started in the constructor before the window is
	 * built.
	 */
	Thread tt=new Thread(this);
	
	hyouji(){
		
		// stop starts true so the loop idles until a puzzle is loaded or generated.
		stop=true;
		makest=false;
		tt.start();
		time.setHorizontalAlignment(SwingConstants.RIGHT);
		subp.addComponentListener(this);
		make.addActionListener(this);
		reset.addActionListener(this);
		answer.addActionListener(this);
		make2.addActionListener(this);
		rb1.addActionListener(this);
		rb2.addActionListener(this);
		rb3.addActionListener(this);
		help.addActionListener(this);
		howto.addActionListener(this);
		monsyu.addActionListener(this);
		okb.addActionListener(this);
		hsc.addActionListener(this);
		closet1.addActionListener(this);
		closet2.addActionListener(this);
		closet3.addActionListener(this);
		undo.addActionListener(this);
		redo.addActionListener(this);
		
		ButtonGroup group=new ButtonGroup();
		group.add(rb1);
		group.add(rb2);
		group.add(rb3);
		
		getRootPane().setJMenuBar(menuBar);
		menuBar.add(game);
		menuBar.add(help);  // ヘルプメニュー
		
		game.add(make);
		game.add(dif);
		game.addSeparator();
		game.add(undo);
		game.add(redo);
		game.add(reset);
		game.add(answer);
		game.addSeparator();
		game.add(monsyu);
		game.addSeparator();
		game.add(hsc);
		dif.add(rb1);
		dif.add(rb2);
		dif.add(rb3);
		help.add(howto);
		
		setLayout(new BorderLayout());
		add("South",time);
		add("Center",subp);
		subp.add(mainp);
		
		time.setText("0");
		
		mainp.clear();
		// The saved difficulty picks the radio button; if it matches none of the three names, rb1
		// stays selected from its declaration.
		reader.rekiread();
		
		if(reader.lv.equals("初級")){
			rb1.setSelected(true);
		}else
		if(reader.lv.equals("中級")){
			rb2.setSelected(true);
		}else
		if(reader.lv.equals("上級")){
			rb3.setSelected(true);
		}
		
		setLevel();
		// 作成スレッドは難易度を決めてから始める（level が 0 のうちに始めると空回りしたまま変更を見ないことがある）
		saku.t2.start();
	}
	
	public void subclose(){
		hswi.setVisible(false);
		cl.setVisible(false);
		helpwi.setVisible(false);
		syuwi.setVisible(false);
	}
	
	/**
	 * Commands are compared as exact label strings, so changing a menu or button text means
	 * changing its comparison here too; make and make2 share one command, and all three close
	 * buttons share "閉じる".
	 */
	public void actionPerformed(ActionEvent e){
		// Any action hides the clear window first.
		cl.setVisible(false);
		System.out.println("["+e.getActionCommand()+"]");
		
		// 新問題
		if(e.getActionCommand().equals("新しい問題")){
			// The level name is taken from saku.level now; the loop thread sees makest and does
			// the generating.
			setLv();
			stop=true;
			makest=true;
			
		}
		
		// 答え
		if(e.getActionCommand().equals("答え")){
			// Stops the timer, resets the board, then writes every positive kotae entry into its
			// cell.
			finish=false;
			makest=false;
			stop=true;
			mainp.reset();
			
			for(i=1; i<10; i++){
				for(j=1; j<10; j++){
					if(kotae[i-1][j-1]>0){
						mainp.setkotaemoji(i,j,kotae[i-1][j-1]);
					}
				}
			}
			finish=false;
		}
		
		if(e.getActionCommand().equals("メニュー")){
			undo.setEnabled(mainp.canUndo);
			redo.setEnabled(mainp.canRedo);
		}
		
		// リセット
		if(e.getActionCommand().equals("最初から Ctrl+R")){ mainp.reset(); }
		
		// Undo
		if(e.getActionCommand().equals("元に戻す Ctrl+Z")){ mainp.undo(); }
		
		// Redo
		if(e.getActionCommand().equals("やり直し Ctrl+Y")){ mainp.redo(); }
		
		// ラジオ
		if(e.getActionCommand().equals("初級")
		||e.getActionCommand().equals("中級")
		||e.getActionCommand().equals("上級")){
			// Clearing saku.kan makes the loop wait for a puzzle at the new level; the choice is
			// also saved through reader.
			setLevel();
			saku.kan=false;
			reader.lv=e.getActionCommand();
			reader.rekisave();
		}
		
		// 遊び方
		if(e.getActionCommand().equals("遊び方")){ helpwi.setVisible(true); } // 遊び方
		if(e.getActionCommand().equals("問題集")){
			syuwi.setVisible(true); // 問題選択
			jouho.setText("1～100の数字を入力してください");
		}
		if(e.getActionCommand().equals("成績")){ hswi.setting(); } // ハイスコア
		if(e.getActionCommand().equals("閉じる")){ subclose(); } // サブウィンドウを閉じる
		// Loads puzzle nom: cells where gettoi is true go on the board as givens, the rest go into
		// kotae as answers.
		if(e.getActionCommand().equals("OK")){   // 読み込み
			nom=tfield.getText();
			reader.read(nom);
			if(!reader.geterr()){
				mainp.clear();
				for(i=1; i<10; i++){
					for(j=1; j<10; j++){
						if(reader.gettoi(i-1,j-1)){
							mainp.settoimoji(i,j,reader.getsuji(i-1,j-1));
							kotae[i-1][j-1]=0;
						}else{
							kotae[i-1][j-1]=reader.getsuji(i-1,j-1);
						}
					}
				}
				// The timer label shows "問題" plus the number, with "*" added when getsumi reports
				// it true for that number.
				lv="問題"+nom;
				if(reader.getsumi(nom)){ lv+="*"; }
				
				start=System.currentTimeMillis();
				stop=false;
				makest=false;
				
				subclose();
				ans=false;
				// Answer is enabled only if at least one non-given cell has a positive answer
				// digit.
				for(i=1; i<10; i++){
					for(j=1; j<10; j++){
						if(kotae[i-1][j-1]>0){ ans=true; }
					}
				}
				answer.setEnabled(ans);
				
			}else{
				if(nom.equals("90.9")){ jouho.setText("Good luck by90.9cm"); }
				else{ jouho.setText("ファイルが見つかりませんでした。"); }
			}
			
		}
		
	}
	
	public static void main(String[] args){
		// 画面はイベントスレッドで作る（別スレッドだと盤の大きさの設定が競合して盤がはみ出す）
		SwingUtilities.invokeLater(() -> {
			hyouji mf=new hyouji();
			
			mf.setIconImage(new ImageIcon("icon.png").getImage());
			mf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			mf.setTitle("ナンプレ");
			mf.setSize(450,500);
			mf.setLocationRelativeTo(null);
			mf.setVisible(true);
		});
	}
	
	public void setting(File file){}
	
	// 問題作成・時間測定ループ
	public void run(){
		// Starts idle, then pauses 100 ms before looping.
		makest=false;
		stop=true;
		
		try{ tt.sleep(100); }catch(Exception e){}
		
		finish=false;
		
		while(true){
			// 問題作成
			if(makest==true){
				// Polls every 150 ms until saku.kan is true, showing the poll count so the user
				// sees progress.
				for(kai=1; saku.kan!=true; kai++){
					if(kai>0){ time.setText("Please wait..."+kai); }
					try{ tt.sleep(150); }catch(Exception e){}
				}
				// The board is stopped while it is cleared and refilled, and started again
				// afterwards.
				mainp.stop();
				// 盤を消すのはイベントスレッドで（大きさの変更や最初からと同じ row, col を使うため）
				try{ SwingUtilities.invokeAndWait(mainp::clear); }catch(Exception e){}
				try{ tt.sleep(100); }catch(Exception e){}
				for(i=1; i<10; i++){
					for(j=1; j<10; j++){
						if(saku.gettoi(i-1,j-1)){
							mainp.settoimoji(i,j,saku.getsuji(i-1,j-1));
							kotae[i-1][j-1]=0;
						}else{
							kotae[i-1][j-1]=saku.getsuji(i-1,j-1);
						}
					}
				}
				
				mainp.start();
				// 作った問題には必ず答えがある
				answer.setEnabled(true);

				// Resetting start before clearing stop makes the timer count from zero for the new
				// puzzle.
				start=System.currentTimeMillis();
				stop=false;
				makest=false;
				setLevel();
				// Clearing kan makes the next request wait for a fresh puzzle instead of reusing
				// this one.
				saku.kan=false;
			}
			
			// 時間測定
			if(stop==false){
				// The finish check runs before the sleep, so a solved board is caught within one
				// loop pass.
				if(mainp.clearkakunin()){ finish=true; stop=true; }
				
				try{ tt.sleep(100); }catch(Exception e){}
				// Splits the elapsed ms into minutes, tens of seconds, seconds and tenths; for
				// t=754300, min=12, sec2=3, sec=4, dec=3, so the label shows "12:34.3".
				t=System.currentTimeMillis()-start;
				min=(int)(t/1000/60);
				sec2=(int)((t-(min*60*1000))/1000/10);
				sec=(int)((t-(min*60*1000)-(sec2*10*1000))/1000);
				dec=(int)((t-(min*60*1000)-(sec2*10*1000)-(sec*1000))/100);
				time.setText(lv+",  "+min+":"+sec2+""+sec+"."+dec);
			}
			
			// 終了
			if(finish==true){
				cl.setTime();
				cl.setVisible(true);
				stop=true;
				finish=false;
			}
			
			// 休憩
			if(stop==true){ try{ tt.sleep(500); }catch(Exception e){} }
			
			// Undo and redo availability is refreshed on every pass, idle or not.
			undo.setEnabled(mainp.canUndo);
			redo.setEnabled(mainp.canRedo);
		}
		
	}
	
	/**
	 * Each resize of the centre panel passes its new width and height to the board.
	 */
	public void componentResized(ComponentEvent e){ mainp.setS(subp.getWidth(),subp.getHeight()); }
  public void componentMoved(ComponentEvent e){}
  public void componentShown(ComponentEvent e){}
  public void componentHidden(ComponentEvent e){}
	
	
	// 終了ウィンドウ
	class clearwindow extends JFrame{
		JLabel kiroku1=new JLabel("Time:");
		JLabel cong=new JLabel("CLEAR!!");
		JPanel pa=new JPanel();
		JPanel pa2=new JPanel();
		JPanel pa3=new JPanel();
		
		clearwindow(){
			setLayout(new BorderLayout());
			add(pa3,"North");
			pa3.add(cong);
			add(pa,"Center");
			pa.add(kiroku2);
			pa.add(kiroku1);
			add(pa2,"South");
			pa2.add(make2);
			pa2.add(closet3);
			setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			setTitle("Congratulations!");
			setSize(300,200);
			setLocationRelativeTo(null);
		}
		
		// ラベルセット
		void setTime(){
			kiroku2.setText(lv);
			min2 =min/10;
			min1=min-(min2*10);
			tm="Time:"+min+"分"+sec2+""+sec+"."+dec+"秒";
			if(lv.equals("初級")){
				if(reader.syokousin(min2,min1,sec2,sec,dec)){
					tm+=" (high score)";
				}				
			}else
			if(lv.equals("中級")){
				if(reader.tyukousin(min2,min1,sec2,sec,dec)){
					tm+=" (high score)";
				}				
			}else
			if(lv.equals("上級")){
				if(reader.joukousin(min2,min1,sec2,sec,dec)){
					tm+=" (high score)";
				}				
			}else {
				reader.setsumi(nom);
			}
			kiroku1.setText(tm);
		}
	}
	
	// 問題選択ウィンドウ
	class syuwindow extends JFrame{
		syuwindow(){
			setLayout(new FlowLayout());
			add(tfield);
			add(okb);
			add(jouho);
			add(closet2);
			setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			setTitle("問題選択");
			setSize(270,200);
			setLocationRelativeTo(null);
		}
	}
	
	// ハイスコア
	class hswindow extends JFrame{
		hswindow(){
			setLayout(new FlowLayout());
			add(labels);
			add(labelt);
			add(labelj);
			add(labelm);
			add(closet1);
			
			setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			setTitle("成績");
			setSize(200,200);
			setLocationRelativeTo(null);
		}
		
		/**
		 * Refreshes the three level records and the count of puzzles for which getsumikazu reports
		 * a count out of 100, then shows the window.
		 */
		public void setting(){
			labels.setText("初級: "+reader.getsyohs());
			labelt.setText("中級: "+reader.gettyuhs());
			labelj.setText("上級: "+reader.getjouhs());
			labelm.setText("問題集: "+reader.getsumikazu()+"問/100問");
			setVisible(true);
		}
	}
	
	// ヘルプウィンドウ
	class helpwindow extends JFrame{
		JTextArea rule=new JTextArea(
		"\n\n"
		+"\n"
		+" ナンプレR.ver.1.1 \n\n"

		+"\n"
		+"ルール　\n"
		+"　空いているマスに1～9のいずれかの数字を入れていきます。\n"
		+"　縦,横,太枠の中に同じ数字が入ることなくすべてのマスに数字を入れてください。\n\n"

		+"\n"
		+"操作方法　\n"
		+"メニュー>>新しい問題　をクリックすると問題が作成されます。(※問題作成には時間がかかる場合があります。)\n\n"

		+"カーソル(赤枠)移動： マウス、方向キー\n"
		+"数字入力                  ： 数字キー\n"
		+" 1マス消去               ： Space \n"
		+"メモ領域     ： Ctrl+Mキー、または右クリックで表示。非表示にする時はマスのワク付近を右クリック。");
		
		JScrollPane scroll=new JScrollPane(rule);
		
		helpwindow(){
			rule.setMargin(new Insets(10,10,10,10));
			add(scroll);
			setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			setTitle("HELP");
			setSize(320,530);
			setLocationRelativeTo(null);
			setResizable(true);
			rule.setLineWrap(true);
			rule.setEditable(false);
		}
	}
	
	// レベルセット
	void setLevel(){
		if(rb1.isSelected()==true){ saku.level=1; }
		if(rb2.isSelected()==true){ saku.level=2; }
		if(rb3.isSelected()==true){ saku.level=3; }
	}
	
	// 難易度名セット
	void setLv(){
		if(saku.level==1){ lv="初級"; }
		if(saku.level==2){ lv="中級"; }
		if(saku.level==3){ lv="上級"; }
	}
}
