/*
 * Loads a 9x9 digit puzzle and its answer from a text file, and keeps a history file holding three
 * best times, a comma-separated list of finished puzzle numbers and a level string. read() fills
 * the hint and suji grids, and getsuji, gettoi, getanok and geterr report the result. rekiread()
 * parses the history into per-digit time fields. The three *kousin methods compare a new time
 * against those fields and call rekisave() to write everything back. getsumi, getsumikazu and
 * setsumi work on mon, so rekiread() or rekidel() must run before them.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class yomu{
	yomu(){
	}
	
	/**
	 * True once all 81 answer digits have been read.
	 */
	boolean an;
	boolean qn;// クエスチョン
	boolean kan;
	boolean error;
	boolean qre;//クェスチョンの読み込み
	boolean are;//答えの読み込み
	boolean sin;//新記録・済み判定の結果
	
	int x,y,i,j,kazu;
	int suji[][]=new int [9][9];
	int ch;
	/**
	 * True where the question gave a digit; suji alone cannot show this because the answer digits
	 * overwrite every cell.
	 */
	boolean hint[][]=new boolean [9][9];
	
	File reki = new File("履歴.txt");
	int syodec,syosec1,syosec2,syomin1,syomin2;
	int tyudec,tyusec1,tyusec2,tyumin1,tyumin2;
	int joudec,jousec1,jousec2,joumin1,joumin2;
	String syo,tyu,jou,mon,lv;
	String mon2;
	
	public void read(String sa) {
		error=false;try {
			// Cleared only once a Q or A marker has been reached, so a file with neither marker
			// stays an error.
			error=true;
			an=false;
			qre=false;
			are=false;
			String address="./問題集/"+"npdata"+sa+".txt";//ファイルアドレス
			x=0;y=0;
			File file=new File(address);
			FileReader fr=new FileReader(file);
			//まずはクエスチョンの数字、次に回答の数字がくるものとする
			//２つの配列を読み終えるごとに x,yカウンターをリセットする
			do {
				
				// The do-while tests ch before the first read, so this first pass sees the
				// character left from the previous call, or 0 the first time.
				if(ch==81) {//Q=81
					qre=true;
				}
				if(qre) {//クェスチョンの読み込み
					error=false;
					if(ch==48) {//0=48
						hint[y][x]=false;
						x=x+1;
					}
					// Line breaks and other characters fall through without moving x, so only
					// digits fill cells.
					if(ch>48&&ch<58){//-=45,1=49,9=57,:=58
						hint[y][x]=true;
						suji[y][x]=ch-48;
						x=x+1;
					}
					// Cells fill row by row; after the 81st cell y becomes 9 and the grid is
					// finished.
					if(x>8) {
						x=0;
						y=y+1;
					}
					if(y>8) {
						y=0;
						qn=true;
						qre=false;
					}
				}
				if(ch==65) {//A=65
					are=true;
				}
				if(are) {//回答の読み込み
					error=false;
					if(ch>48&&ch<58){//-=45,1=49,9=57,:=58
						// Clues are overwritten too, so hint is the only record of which cells
						// were given.
						suji[y][x]=ch-48;
						x=x+1;
					}
					if(x>8) {
						x=0;
						y=y+1;
					}
					if(y>8) {
						y=0;
						an=true;
						are=false;
					}
				}
			}while((ch=fr.read())!=-1);
			fr.close();
		}catch(FileNotFoundException e){//ファイルを読み込めない場合
			System.out.print(e);
			error=true;
		}catch(IOException e) {//例外処理
			System.out.print(e);
			error=true;
		}
		//読み込みが途中で終わった場合はエラー
		if(qre||are) {
			error=true;
		}
	}
	
	
	public void rekiread() {//履歴を読み込む
		try{
	      FileReader fr = new FileReader(reki);
	      BufferedReader br = new BufferedReader(fr);
	      syo=br.readLine();
	      tyu=br.readLine();
	      jou=br.readLine();
	      mon=br.readLine();
	      lv=br.readLine();
	      
	      br.close();
	    }catch(FileNotFoundException e){
	      System.out.print(e);
	      syo="99999";
	      tyu="99999";
	      jou="99999";
	      mon=",,";
	      lv="初級";
	    }catch(IOException e){
	      System.out.print(e);
	    }
		// A record is five digit characters: tenths, seconds ones, seconds tens, minutes ones,
		// minutes tens. For example, "50321" means 12分30.5秒.
		if(syo.length()==5) {
			syodec=syo.charAt(0)-48;
			syosec1=syo.charAt(1)-48;
			syosec2=syo.charAt(2)-48;
			syomin1=syo.charAt(3)-48;
			syomin2=syo.charAt(4)-48;
		}
		if(tyu.length()==5) {
			tyudec=tyu.charAt(0)-48;
			tyusec1=tyu.charAt(1)-48;
			tyusec2=tyu.charAt(2)-48;
			tyumin1=tyu.charAt(3)-48;
			tyumin2=tyu.charAt(4)-48;
		}
		if(jou.length()==5) {
			joudec=jou.charAt(0)-48;
			jousec1=jou.charAt(1)-48;
			jousec2=jou.charAt(2)-48;
			joumin1=jou.charAt(3)-48;
			joumin2=jou.charAt(4)-48;
		}
	}
	
	public void rekisave() {//ファイルに履歴を書き込む
		// Writes the digits back in the same order rekiread() parses them.
		syo=""+syodec+syosec1+syosec2+syomin1+syomin2;
		tyu=""+tyudec+tyusec1+tyusec2+tyumin1+tyumin2;
		jou=""+joudec+jousec1+jousec2+joumin1+joumin2;
		System.out.println(syo);
		try {
		    	// Returns false when the file already exists; the writer below replaces its
		    	// contents either way.
		    	if (reki.createNewFile()){
		    		System.out.println("ファイルの作成に成功しました");
		    	}else{
		    		System.out.println("ファイルの作成に失敗しました");
		    	}
		    } catch (IOException e){
		    	System.out.println(e);
		    }
		try{
		      //ファイルに書き込む準備
		      BufferedWriter bw = new BufferedWriter(new FileWriter(reki));
		      //実際にファイルに書き込み
		      bw.write(syo);
		      bw.newLine();//改行
		      bw.write(tyu);
		      bw.newLine();//改行
		      bw.write(jou);
		      bw.newLine();//改行
		      bw.write(mon);
		      bw.newLine();//改行
		      bw.write(lv);
		      //ファイルを閉じる
		      bw.close();
		    }catch(FileNotFoundException e){
		      System.out.print(e);
		    }catch(IOException e){
		      System.out.print(e);
		    }
	}
	
	public boolean syokousin(int syomin2,int syomin1,int syosec2,int syosec1,int syodec) {
		sin=false;
		// Both sides are totals in tenths of a second, e.g. 12分30.5秒 gives 6000+1200+300+0+5=7505.
		// Only a strictly smaller time is saved.
		if(this.syomin2*6000+this.syomin1*600+this.syosec2*100+this.syosec1*10+this.syodec>
		syomin2*6000+syomin1*600+syosec2*100+syosec1*10+syodec) {
			this.syomin2=syomin2;
			this.syomin1=syomin1;
			this.syosec2=syosec2;
			this.syosec1=syosec1;
			this.syodec=syodec;
			rekisave();
			sin=true;
		}
		return sin;
	}
	
	public boolean tyukousin(int tyumin2,int tyumin1,int tyusec2,int tyusec1,int tyudec) {
		sin=false;
		if(this.tyumin2*6000+this.tyumin1*600+this.tyusec2*100+this.tyusec1*10+this.tyudec>
		tyumin2*6000+tyumin1*600+tyusec2*100+tyusec1*10+tyudec) {
			this.tyumin2=tyumin2;
			this.tyumin1=tyumin1;
			this.tyusec2=tyusec2;
			this.tyusec1=tyusec1;
			this.tyudec=tyudec;
			rekisave();
			sin=true;
		}
		return sin;
	}
	
	public boolean joukousin(int joumin2,int joumin1,int jousec2,int jousec1,int joudec) {
		sin=false;
		if(this.joumin2*6000+this.joumin1*600+this.jousec2*100+this.jousec1*10+this.joudec>
		joumin2*6000+joumin1*600+jousec2*100+jousec1*10+joudec) {
			this.joumin2=joumin2;
			this.joumin1=joumin1;
			this.jousec2=jousec2;
			this.jousec1=jousec1;
			this.joudec=joudec;
			rekisave();
			sin=true;
		}
		return sin;
	}
	
	public void rekidel() {
		// lv is left as it was.
		syo="99999";
	    tyu="99999";
	    jou="99999";
	    mon=",,";
	    //rekisave()は各桁から文字列を作り直すので、桁もリセットする
	    syodec=syosec1=syosec2=syomin1=syomin2=9;
	    tyudec=tyusec1=tyusec2=tyumin1=tyumin2=9;
	    joudec=jousec1=jousec2=joumin1=joumin2=9;
	    rekisave();
	}
	
	public String getsyohs() {
		return ""+syomin2+syomin1+"分"+syosec2+syosec1+"."+syodec+"秒";
	}
	
	public String gettyuhs() {
		return ""+tyumin2+tyumin1+"分"+tyusec2+tyusec1+"."+tyudec+"秒";
	}
	
	public String getjouhs() {
		return ""+joumin2+joumin1+"分"+jousec2+jousec1+"."+joudec+"秒";
	}
	
	public int getsuji(int row,int col) {
		return suji[row][col];
	}
	
	public boolean getsumi(String sa) {
		sin=false;
		//,で区切った数字をループで出す
		for(i=0;i<mon.length();i=i+1) {
			mon2="";
			while((mon.substring(i,i+1).equals(",")==false)
					&&(i<mon.length())) {//「,」までの文字列を連結
				mon2=mon2+mon.substring(i, i+1);
				i=i+1;
			}
			if(mon2.equals(sa)) {//ターゲットに合った時
				sin=true;
			}
		}
		return sin;
	}
	
	public int getsumikazu() {
		kazu=0;
		// Uses j because getsumi advances the shared field i; only ids 1 to 100 are counted.
		for(j=1;j<101;j=j+1) {
			if(getsumi(""+j)) {
				kazu=kazu+1;
			}
		}
		return kazu;
	}
	
	public void setsumi(String sa) {
		System.out.print("!!!!");
		if(getsumi(sa)==false) {
			// Keeps the trailing comma that getsumi relies on to end each piece; ids already
			// present are not added twice.
			mon=mon+""+sa+",";
			rekisave();
		}
	}
	
	public boolean gettoi(int row,int col) {
		return hint[row][col];
	}
	
	public boolean kan() {
		return kan;
	}
	
	public boolean getanok() {
		return an;
	}
	
	public boolean geterr() {
		return error;
	}
}
