package com.quararex.client.book.reader2;

import com.alex.log.ALog;
import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Pages a decoded text file by character offsets. Only a window of at most bufSize chars is held
 * in text; it covers file offsets bufStart up to bufEnd.
 */
public final class ChapterTextReader extends PageSource{
	private int fileLength=0;
	private int pos;
	private int lineStart;
	private int savedPos;
	private String text;
	private String encoding;
	private int bufSize=100000;//10w字
	private int bufStart=0;
	private int bufEnd;
	
	/**
	 * Reads up to 30 chars for the first chapter title, then steps back so they are counted with
	 * the rest. Slots past the end stay '\0', and the later trim() removes them.
	 */
	private static String readPreview(BufferedReader isr){
		char[] preview=new char[30];
		try {
			isr.mark(30);
			isr.read(preview);
			isr.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return String.copyValueOf(preview);
	}
	
	/**
	 * The default is GBK. A BOM, or a UTF-16 '"' (0x22 next to 0x00), decides the encoding
	 * directly. Otherwise the bytes are scanned until the first non-ASCII sequence settles the
	 * question.
	 */
	private void detectEncoding(BufferedInputStream bis){
		encoding="GBK";//default gbk
		byte[] buf=new byte[3];
		int p;
		//read BOM. The mark also has to outlast the scan below, which may read far into an
		//ASCII text before it decides.
		bis.mark(Integer.MAX_VALUE);
		try {
			if((p=bis.read(buf, 0, 3))==-1){
				return;//too short
			}
			if(buf[0]==(byte)0xFF&&buf[1]==(byte)0xFE){
				encoding="UTF-16LE";
			}else if(buf[0]==(byte)0xFE&&buf[1]==(byte)0xFF){
				encoding="UTF-16BE";
			}else if(buf[0]==(byte)0x22&&buf[1]==0){
				encoding="UTF-16LE";
			}else if(buf[0]==0&&buf[1]==(byte)0x22){
				encoding="UTF-16BE";
			}else if(buf[0]==(byte)0xef&&buf[1]==(byte)0xbb&&buf[2]==(byte)0xbf){
				encoding="UTF-8";
			}else{//has no BOM
				// p==0 marks "no BOM". Any BOM match leaves p==3 and skips the scan.
				p=0;
			}
			
			bis.reset();
			//no BOM, auto detect
			if(p==0){
				int data;
				while((data=bis.read())!=-1){
					 // Valid two-byte sequences keep scanning without choosing. Only a complete
					 // three-byte sequence sets UTF-8. Any malformed or four-byte lead stops the
					 // scan and keeps GBK.
					 if (0x00 <= data && data <= 0x7f)
			                // 1 bytes, U+0000 - U+007F
			                continue;
			            else if (0xc0 <= data && data <= 0xdf)
			            {
			                // 2 bytes, U+0080 - U+07FF
			                data = bis.read();
			                if (0x80 <= data && data <= 0xbf)
			                    continue;
			                else
			                    break;
			            }
			            else if (0xe0 <= data && data <= 0xef)
			            {
			                // 3 bytes, U+0800 - U+FFFF
			                data = bis.read();
			                if (0x80 <= data && data <= 0xbf)
			                {
			                    data = bis.read();
			                    if (0x80 <= data && data <= 0xbf)
			                    {
			                        encoding="UTF-8";
			                    }
			                }
			                break;
			            }
			            else
			            {
			                // stray continuation byte or 4+ bytes lead byte
			                break;
			            }				
				}
			}
			bis.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stored on the book so bind can reuse it without rescanning.
		bookInfo.encode=encoding;
	}
	
	
	//读取文件的一行(带\r\n)
	private char[] readLineForward(int pos){
		char[] line;
		
		//超出上限
		if(pos >= bufEnd){
			bufStart=pos/bufSize * bufSize;
			loadBuffer();
		}
		//超出下限
		
		while(pos - bufStart < 0){
			bufEnd=bufStart;
			bufStart=bufStart-bufSize;
			loadBuffer();
		}
		
		int p=pos-bufStart;
		
		int i;
		for(i=p; i < bufEnd-bufStart; i++){
			 // The window array can be longer than the remaining text, so stop at fileLength.
			 if(pos + i -p >= fileLength)
				 break;
			 
			 if(text.charAt(i)=='\n'){
				 i++;
				 break;
			 }
		}
		
		int len=i - p;
		line=new char[len];
		
		
		for(i=0; i < len; i++){
			line[i]=text.charAt(pos-bufStart+i);
		}
		
		
		return line;
	}
	/**
	 * Returns the line that ends just before pos, including its own terminator. The '\n' at pos-1
	 * is skipped so that it is not taken as the previous line's end.
	 */
	private char[] readLineBackward(int pos){
		char[] line;
		
		int i;
		
		//越过下限了 (a line ending at the window's start lies in the window before)
		if(pos <= bufStart && bufStart > 0){
			bufStart=bufStart - bufSize;
			loadBuffer();
		}
		
		for(i=(pos-bufStart-1); i >= 0; i--){
			if((text).charAt(i)=='\n' && i != pos-bufStart-1){
				i++;
				break;
			}
		}
		if(i<0)	i=0;
		int len=pos - i - bufStart;
		line=new char[len];
		
		for(int j=0; j < len; j++){
			line[j]=text.charAt(i+j);
		}
		
		return line;
	}
	
	/**
	 * Reopens the file and skips bufStart decoded chars, so offsets are char counts, not bytes.
	 * The array is min(bufSize, fileLength-bufStart) long and is appended whole. On an IO error
	 * text is empty and bufEnd equals bufStart.
	 */
	private void loadBuffer(){
		ALog.e("readDDD:"+bufStart);
		File bf=new File(bookInfo.path);
		char[] buf;
		if(fileLength - bufStart > bufSize)
			buf=new char[bufSize];
		else
			buf=new char[fileLength - bufStart];
		StringBuffer readBuffer=new StringBuffer();
		
		BufferedInputStream bis;
		try {
			bis = new BufferedInputStream(new FileInputStream(bf));
			
			InputStreamReader isr=new InputStreamReader(bis, encoding);
			isr.skip(bufStart);
			isr.read(buf);
			readBuffer.append(buf);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		text=readBuffer.toString();
		bufEnd=bufStart + text.length();
	}
	
	/**
	 * Fills up to linesPerPage display lines from pos, wrapping each file line to lineWidth. A
	 * blank file line still takes one display line. If the page fills mid-line, pos is moved back
	 * so the next page resumes at the unshown part. For example, 50 chars plus "\r\n" with 30
	 * shown advances pos by 52, then steps it back 22.
	 */
	private Vector readPageLines(){
		Vector lines=new Vector();
		int length;
		//计算文章各种内容每行显示的长度
		while(lines.size() < ReaderManager.getInstance().getReader().linesPerPage && pos < fileLength){
			String line;
			StringBuffer readBuffer=new StringBuffer();
			char[] rawLine=readLineForward(pos);
			pos+=rawLine.length;
			String ending="";
			//不要把根据窗口宽度规划的值用作编码转换的变量，读文件的buffer
			readBuffer.append(rawLine);
			line=readBuffer.toString();
			
			// "\r\n" is checked first so that the ending length is 2 for CRLF lines.
			if(line.indexOf("\r\n")!=-1){
				ending="\r\n";
				line=line.replaceAll("\r\n", "");
			}
			else if(line.indexOf("\n")!=-1){
				ending="\n";
				line=line.replaceAll("\n", "");
			}
			
			if(line.length()==0){
				lines.add(line);
			}
			while(line.length() > 0){
				length=ReaderManager.getInstance().getReader().paint.breakText(line, true, ReaderManager.getInstance().getReader().lineWidth, null);
				String subLine=line.substring(0, length);
				lines.add(subLine);
				line=line.substring(length);
				if(lines.size() >= ReaderManager.getInstance().getReader().linesPerPage){
					break;
				}
			}

			//行未读完,就打回
			if(line.length()!=0)
				pos-=(ending.length() + line.length());
		}
		return lines;
	}
	
	@Override
	public final boolean nextPage() {
		if(pos >= fileLength - 1)
			return false;
		pages.clear();
		lineStart=pos;
		pages=readPageLines();
		// Paging forward into the next chapter's text makes it the current chapter.
		while(bookInfo.readState.chapterIndex < bookInfo.chapters.size()-1
				&& lineStart >= bookInfo.chapters.get(bookInfo.readState.chapterIndex+1).offset)
			nextChapter();
		
		return true;
	}

	@Override
	public final boolean loadAllPages() {
		Vector lines=new Vector();
		// Reads pages until one comes back empty, leaving pages as the last non-empty page and
		// lineStart as its start (where the read before the empty one began).
		int lastStart=pos;
		do{
			pages=lines;
			lineStart=lastStart;
			lastStart=pos;
			lines=readPageLines();
		}while(lines.size() > 0);
		return true;
	}
	
	@Override
	public final boolean resetPosition() {
		pos=bookInfo.readState.offset;
		return false;
	}

	@Override
	public final boolean bind(BookInfo bookInfo) {
		this.bookInfo=bookInfo;
		encoding=bookInfo.encode;
		return false;
	}

	@Override
	public final boolean openChapter(BookChapter chapter, int offset) {
		// Zeroing the window forces the next read to reload around the new offset.
		bufStart=0;
		bufEnd=0;
		bookInfo.readState.chapter=chapter;
		bookInfo.readState.chapterIndex=chapter.index;
		bookInfo.readState.offset=offset;
		pos=offset;
		return false;
	}

	@Override
	public final boolean isLastPage() {
		return (bookInfo.readState.chapter.index >= bookInfo.chapters.size()-1) && (pos + 1 >= fileLength);
	}

	@Override
	public final boolean isFirstPage() {
		return (bookInfo.readState.chapter.index <= 0) && (lineStart <= 0);
	}

	/**
	 * Decodes the whole file to count its length in chars. It then scans lines and treats any line
	 * under 40 chars containing both 第 and 章 as a chapter start.
	 */
	@Override
	public final boolean loadBook() {
		File bf=new File(bookInfo.path);
		pos=bookInfo.readState.offset;
		fileLength=0;
		char[] fileStart=new char[bufSize];
		int p;
		String preview=null;
		
		// read file length
		BufferedInputStream stream = null;
		try {
			stream = new BufferedInputStream(new FileInputStream(bf));
			detectEncoding(stream);
			BufferedReader isr = new BufferedReader(new InputStreamReader(stream, encoding));
			preview=readPreview(isr);
			while((p=isr.read(fileStart)) != -1){
				fileLength+=p;
			}
			bookInfo.words=fileLength;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//preload 1st buffer
		loadBuffer();
		try {
			//fill chapter begins
			BookChapter chapter;
			
			//add first chapter pointer
			chapter = new BookChapter();
			chapter.bookSerial = bookInfo.serial;
			chapter.offset = 0;
			chapter.index = 0;
			chapter.title = preview.trim();
			bookInfo.chapters.add(chapter);
			
			int chapterCount; 
			chapterCount = 1;
			int chapterBegin = 0;
			while (pos < fileLength) {
				final StringBuffer readBuffer = new StringBuffer();
				final char[] rawLine = readLineForward(pos);
				String line= readBuffer.append(rawLine).toString();
				
				if (line.length() < 40) {

					if (pos == 0 && line.contains("章") && line.contains("第")) {
						// A text that starts with its heading: the heading titles the first chapter
						// rather than opening a second one at the same offset and leaving it empty.
						chapter.title = line.trim();
					} else if (line.contains("章") && line.contains("第")) {
						
						chapter = new BookChapter();
						chapterBegin = pos;
						chapter.offset = pos;
						chapter.index = chapterCount++;
						// 清理换行符\r\n
						chapter.title = line.trim();
						
						chapter.bookSerial = bookInfo.serial;
						bookInfo.chapters.add(chapter);
						
						// chapterCount is already incremented, so chapterCount-2 is the previous
						// chapter. Its length runs up to this one, e.g. 0 and 1200 give 1200.
						bookInfo.chapters.get(chapterCount-2).length=chapter.offset-bookInfo.chapters.get(chapterCount-2).offset;
					}
				}
				
				pos+=rawLine.length;
			}
			
			// The last chapter runs to the end of the text.
			bookInfo.chapters.get(bookInfo.chapters.size() - 1).length = fileLength - chapterBegin;
			
			//close fstream of chapter check
			stream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public final float getProgress() {
		float progress;
		if(pos + 1 < fileLength)
			progress=(float)lineStart/bookInfo.words;
		else 
			progress=1;
		
		return progress;
	}
	
	@Override
	public final boolean readCurrentPage() {
		savedPos=lineStart;
		pos=savedPos;
		Vector lines=new Vector();
		//reread the page from its start
		do{
			lines=readPageLines();
		}while(savedPos > lineStart);
		pages=lines;//lines for canvas to display
		return false;
	}
	
	/**
	 * Walks back whole file lines, wraps them, and drops the surplus top lines while advancing
	 * lineStart. It then re-reads forward so the layout matches forward paging.
	 */
	@Override
	public final boolean previousPage(){
		//already at the beginning of the text
		if(lineStart <= 0 ){
			return false;
		}
		
		//read the previous page
		
		//清空待显示行数组
		pages.clear();
		
		if(lineStart < 0)
			lineStart=0;
		
		Vector lines=new Vector();
		int length;
		
		//计算文章各种内容每行显示的长度
		//read::feed the page by lines
		while(lines.size() < ReaderManager.getInstance().getReader().linesPerPage && lineStart >= 0){
			Vector tempLines=new Vector();
			
			char[] rawLine=readLineBackward(lineStart);
			lineStart-=rawLine.length;//readPosP toward beginning; 读到行头
			
			String line;
			StringBuffer readBuffer=new StringBuffer();
			//不要把根据窗口宽度规划的值用作编码转换的变量，读文件的buffer
			readBuffer.append(rawLine);
			
			line=readBuffer.toString();
			line=line.replaceAll("\r\n", "");
			line=line.replaceAll("\n", "");
			
			if(line.length()==0){
				tempLines.add(line);
			}
			while(line.length() > 0){
				length=ReaderManager.getInstance().getReader().paint.breakText(line, true, ReaderManager.getInstance().getReader().lineWidth, null);
				String subLine=line.substring(0, length);
				tempLines.add(subLine);
				line=line.substring(length);
			}
			//store lines from back to front
			lines.addAll(0, tempLines);
		}//while lines.size()
		
		//清理多出来的行
		while (lines.size() > ReaderManager.getInstance().getReader().linesPerPage) {
			// Each dropped display line is advanced past by its char count.
			lineStart+=((String)lines.get(0)).length();
			lines.remove(0);
		}
		
		pos=lineStart;
		
		pages=readPageLines();//lines for canvas to display
		
		if(lineStart < bookInfo.readState.chapter.offset)
			previousChapter();
		return true;
	}
	
	@Override
	public final boolean nextChapter(){
		// chapterIndex must be below the last chapter index before this call.
		++bookInfo.readState.chapterIndex;
		BookChapter chapter = bookInfo.chapters.get(bookInfo.readState.chapterIndex);
		bookInfo.readState.chapter = chapter;
		bookInfo.readState.chapterIndex = bookInfo.readState.chapterIndex;
		bookInfo.readState.offset = chapter.offset;
		return false;
	}
	
	@Override
	public final boolean previousChapter(){
		--bookInfo.readState.chapterIndex;
		BookChapter chapter = bookInfo.chapters.get(bookInfo.readState.chapterIndex);
		bookInfo.readState.chapter = chapter;
		bookInfo.readState.chapterIndex = bookInfo.readState.chapterIndex;
		bookInfo.readState.offset = chapter.offset;
		return false;
	}
	
	
	@Override
	public final boolean isAtTop() {
		return lineStart <= 0;
	}
	
	@Override
	public final boolean isAtBottom() {
		return pos + 1 >= fileLength;
	}
	
	@Override
	public final Vector getPages() {
		// The reading offset saved for the book is the start of the page being returned.
		bookInfo.readState.offset=lineStart; //set reading progress, many operations depend on this
		return pages;//page to display
	}
	
	@Override
	public final boolean reload(){
		bufStart=0;
		
		//just get ready for loadBuffer
		fileLength=bookInfo.words;
		
		loadBuffer();
		bookInfo.readState.chapter=bookInfo.chapters.get(bookInfo.readState.chapterIndex);
		
		return false;
	}
	
}
