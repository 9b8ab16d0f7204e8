/*
 * Builds REST-style request URLs for a reading service by joining path segments, wraps each URL in
 * a request object with a response handler chosen for that endpoint, and submits it to the shared
 * AHttpEngine before returning it to the caller. Almost every instance method reads the user id
 * from the "userinfo" shared preferences of the Application given to setApplication, falling back
 * to "0", and adds the channel from AppInfo. setApplication must therefore run before those
 * methods. Replies arrive through the caller's AHttpListener, parsed by the handler passed to each
 * request.
 */
package com.quararex.client.api;

import android.app.Application;
import android.os.Bundle;

import com.alex.http.AGetRequest;
import com.alex.http.AHttpEngine;
import com.alex.http.AHttpListener;
import com.alex.http.APostRequest;
import com.quararex.client.response.BookInfoHandler;
import com.quararex.client.response.BookListHandler;
import com.quararex.client.response.BookMessagesHandler;
import com.quararex.client.response.ChapterContentHandler;
import com.quararex.client.response.ChapterListHandler;
import com.quararex.client.response.ChapterReadHandler;
import com.quararex.client.response.CodeHandler;
import com.quararex.client.response.CmidHandler;
import com.quararex.client.response.LoginHandler;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.AppInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class ApiClient
{
    /**
     * Created lazily by getInstance and shared afterwards; it carries the Application that
     * setApplication stores.
     */
    private static ApiClient instance;
    
    /**
     * Stays null until setApplication runs. Every instance request method dereferences it, so
     * calling one first throws NullPointerException.
     */
    private Application application;
    
    public static int kindComments = 1;
    
    public static int kindPraise = 2;
    
    public static int defaultCount = 10;
    
    /**
     * Static, so it works before setApplication: the user id segment is the literal 0, and the
     * URL-encoded device id identifies the caller instead. The returned request has already been
     * handed to the engine, and LoginHandler parses the reply.
     */
    public static AGetRequest getUserInfo(AHttpListener httpListener)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/user/info/0/")
            .append(AppInfo.getInstance().qdChannel).append("/")
            .append(URLEncoder.encode(AppInfo.getInstance().getDeviceId()));
        AGetRequest aGetRequest = new AGetRequest(18L, sb.toString(), httpListener, new LoginHandler(), null);
        AHttpEngine.getInstance().request(aGetRequest);
        return aGetRequest;
    }
    
    /**
     * Creates the object on the first call and returns that same object on every later call. It
     * cannot send instance requests until setApplication has been called on it.
     */
    public static ApiClient getInstance()
    {
        if (instance == null)
        {
            instance = new ApiClient();
        }
        return instance;
    }
        
    /**
     * Segments go user id, channel, serial, opName, chapter id. For example, user 42, channel c1,
     * serial 7, op mobile and chapter 3 give .../book/selfchapter/42/c1/7/mobile/3. The type never
     * enters the URL; it is stored in the request extras under "key", so it stays attached to the
     * returned request.
     */
    public final AGetRequest getSelfChapter(int type, AHttpListener httpListener, String bookSerial, String chapterId, String opName)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/");
        // Mode 0 is Context.MODE_PRIVATE. A missing userid entry yields "0", so logged-out calls
        // still form a valid path.
        sb.append("book/selfchapter/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel);
        sb.append("/").append(bookSerial).append("/").append(opName).append("/").append(chapterId);
        AGetRequest chapterContentRequest = new AGetRequest(144L, sb.toString(), httpListener, new ChapterContentHandler(), null);
        Bundle bundle = new Bundle();
        bundle.putInt("key", type);
        chapterContentRequest.setExtras(bundle);
        AHttpEngine.getInstance().request(chapterContentRequest);
        return chapterContentRequest;
    }
    
    /**
     * Appends the numeric type as the last segment, and the reply is parsed as a book list.
     */
    public final AGetRequest getRecommendBookshelf(AHttpListener httpListener, int type)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/recommend/bookshelf/")
            .append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/")
            .append(AppInfo.getInstance().qdChannel).append("/").append(type);
        AGetRequest recommendBookshelfRequest = new AGetRequest(17L, sb.toString(), httpListener, new BookListHandler(), null);
        AHttpEngine.getInstance().request(recommendBookshelfRequest);
        return recommendBookshelfRequest;
    }
    
    /**
     * Paging values are sent as given, with no range checks. For example, kind 1, page 2 and count
     * 10 end the URL with /1/2/10.
     */
    public final AGetRequest getMyMessage(AHttpListener httpListener, int kind, int page, int count)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/book/mymessage/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/")
            .append(AppInfo.getInstance().qdChannel).append("/").append(kind).append("/").append(page).append("/")
            .append(count);
        AGetRequest myMessageRequest = new AGetRequest(17L, sb.toString(), httpListener, new BookMessagesHandler(), null);
        AHttpEngine.getInstance().request(myMessageRequest);
        return myMessageRequest;
    }
    
    /**
     * Reads the book's serial and opeName, so a null bookInfo throws NullPointerException before
     * any request is made.
     */
    public final AGetRequest getSimpleBook(AHttpListener httpListener, BookInfo bookInfo)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/book/simplebook/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/")
            .append(AppInfo.getInstance().qdChannel).append("/").append(bookInfo.serial).append("/").append(bookInfo.opeName);
        AGetRequest simpleBookRequest = new AGetRequest(17L, sb.toString(), httpListener, new BookInfoHandler(), null);
        AHttpEngine.getInstance().request(simpleBookRequest);
        return simpleBookRequest;
    }
    
    /**
     * The qqId is appended without encoding, so a slash inside it would add path segments. The
     * platform segment is the literal qq.
     */
    public final AGetRequest deleteQqBinding(AHttpListener httpListener, String qqId)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/user/delbind/")
            .append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel).append("/")
            .append("qq").append("/").append(qqId);
        AGetRequest bindDeleteRequest = new AGetRequest(20L, sb.toString(), httpListener, new LoginHandler(), null);
        AHttpEngine.getInstance().request(bindDeleteRequest);
        return bindDeleteRequest;
    }
    
    /**
     * Segment order is user id, channel, serial, opName, page, a fixed 40, then sortOrder. Neither
     * serial, opName nor sortOrder is encoded.
     */
    public final AGetRequest getBookMenu(AHttpListener httpListener, String bookSerial, int page, String sortOrder, String opName)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/book/menu/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel).append("/").append(bookSerial).append("/").append(opName).append("/").append(page).append("/40/").append(sortOrder);
        AGetRequest chapterListRequest = new AGetRequest(19L, sb.toString(), httpListener, new ChapterListHandler(), null);
        AHttpEngine.getInstance().request(chapterListRequest);
        return chapterListRequest;
    }
    
    /**
     * Phone and password are each URL-encoded once and placed in the path, so a space becomes +
     * and a slash becomes %2F.
     */
    public final AGetRequest bindPhone(AHttpListener httpListener, String phone, String password)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/user/bindphone/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel).append("/").append(URLEncoder.encode(phone)).append("/").append(URLEncoder.encode(password));
        AGetRequest bindPhoneRequest = new AGetRequest(23L, sb.toString(), httpListener, new LoginHandler(), null);
        AHttpEngine.getInstance().request(bindPhoneRequest);
        return bindPhoneRequest;
    }
    
    /**
     * The avatar URL is encoded twice: "a/b" becomes "a%2Fb" and then "a%252Fb". The nickname is
     * encoded once, and uid is appended as is.
     */
    public final AGetRequest bindQq(AHttpListener httpListener, String uid, String avatarUrl, String nickname)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/user/bind/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel).append("/").append("qq").append("/").append(uid).append("/").append(URLEncoder.encode(URLEncoder.encode(avatarUrl))).append("/").append(URLEncoder.encode(nickname));
        AGetRequest bindQqRequest = new AGetRequest(19L, sb.toString(), httpListener, new LoginHandler(), null);
        AHttpEngine.getInstance().request(bindQqRequest);
        return bindQqRequest;
    }
    
    /**
     * The list may hold only BookInfo objects or nulls; any other element type throws
     * ClassCastException in the cast. Each entry adds exactly two segments, and a fixed 3 always
     * ends the path, even for an empty list.
     */
    public final AGetRequest getRandomDiscovery(AHttpListener httpListener, List list)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/discovery/random/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel);
        
        // each book adds its id and source type; a missing book adds null placeholders
        for (int i = 0; i < list.size(); i++)
        {
            BookInfo bookInfo = (BookInfo) list.get(i);
            if (bookInfo == null)
            {
                sb.append("/").append("null").append("/").append("null");
            }
            else 
            {
                // String.valueOf turns a null opeName into the text null, so a book without a
                // source still adds two segments. For example, books (12, mobile) and (9, null)
                // followed by a null entry give .../12/mobile/9/null/null/null/3.
                String sourceType = null;
                if ("mobile".equals(bookInfo.opeName))
                {
                    sourceType = "mobile";
                }
                else 
                {
                    sourceType = String.valueOf(bookInfo.opeName);
                }
                sb.append("/").append(bookInfo.serial).append("/").append(sourceType);
            }
        }
        sb.append("/").append(3);
        AGetRequest aGetRequest = new AGetRequest(768L, sb.toString(), httpListener, new BookListHandler(), null);
        AHttpEngine.getInstance().request(aGetRequest);
        return aGetRequest;
    }

    /**
     * Must be called before any instance request method, because each of those methods reads the
     * user id through this Application at call time.
     */
    public final void setApplication(Application application)
    {
        this.application = application;
    }
    
    /**
     * Sends only the user id and channel, and CmidHandler parses the reply.
     */
    public final AGetRequest getCmid(AHttpListener httpListener)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/").append("app/getcmid/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel);
        AGetRequest aGetRequest = new AGetRequest(2L, sb.toString(), httpListener, new CmidHandler(), null);
        AHttpEngine.getInstance().request(aGetRequest);
        return aGetRequest;
    }
    
    /**
     * Uses the same endpoint as getSimpleBook, except that the channel segment gets the suffix
     * single; for example, channel c1 is sent as c1single.
     */
    public final AGetRequest getSingleSimpleBook(AHttpListener httpListener, BookInfo bookInfo)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/book/simplebook/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel + "single").append("/").append(bookInfo.serial).append("/").append(bookInfo.opeName);
        AGetRequest simpleBookRequest = new AGetRequest(17L, sb.toString(), httpListener, new BookInfoHandler(), null);
        AHttpEngine.getInstance().request(simpleBookRequest);
        return simpleBookRequest;
    }
    
    /**
     * Mirrors deleteQqBinding with the literal sina as the platform segment; sinaId is appended
     * without encoding.
     */
    public final AGetRequest deleteSinaBinding(AHttpListener httpListener, String sinaId)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/user/delbind/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel).append("/").append("sina").append("/").append(sinaId);
        AGetRequest bindDeleteRequest = new AGetRequest(22L, sb.toString(), httpListener, new LoginHandler(), null);
        AHttpEngine.getInstance().request(bindDeleteRequest);
        return bindDeleteRequest;
    }
    
    /**
     * Uses the same single URL encoding of phone and password as bindPhone, against the delphone
     * path.
     */
    public final AGetRequest deletePhone(AHttpListener httpListener, String phone, String password)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/user/delphone/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel).append("/").append(URLEncoder.encode(phone)).append("/").append(URLEncoder.encode(password));
        AGetRequest deletePhoneRequest = new AGetRequest(24L, sb.toString(), httpListener, new LoginHandler(), null);
        AHttpEngine.getInstance().request(deletePhoneRequest);
        return deletePhoneRequest;
    }
    
    /**
     * Uses the same encoding scheme as bindQq: the avatar is encoded twice, the nickname once and
     * the uid not at all. The platform segment is sina.
     */
    public final AGetRequest bindSina(AHttpListener httpListener, String uid, String avatarUrl, String nickname)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/user/bind/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel).append("/").append("sina").append("/").append(uid).append("/").append(URLEncoder.encode(URLEncoder.encode(avatarUrl))).append("/").append(URLEncoder.encode(nickname));
        AGetRequest bindSinaRequest = new AGetRequest(21L, sb.toString(), httpListener, new LoginHandler(), null);
        AHttpEngine.getInstance().request(bindSinaRequest);
        return bindSinaRequest;
    }
    
    /**
     * Sends only the user id and channel, and ChapterReadHandler parses the reply.
     */
    public final AGetRequest loadBook(AHttpListener httpListener)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/app/loadbook/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel);
        AGetRequest chapterReadRequest = new AGetRequest(768L, sb.toString(), httpListener, new ChapterReadHandler(), null);
        AHttpEngine.getInstance().request(chapterReadRequest);
        return chapterReadRequest;
    }
    
    public final AGetRequest editUser(AHttpListener httpListener, String name)
    {
        StringBuffer sb = new StringBuffer();
        // The name is encoded twice, so "a b" becomes "a+b" and then "a%2Bb" in the path.
        sb.append("http://api.reader.example:8096/4GReadAPP/user/eidt/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel).append("/").append(URLEncoder.encode(URLEncoder.encode(name)));
        AGetRequest editRequest = new AGetRequest(17L, sb.toString(), httpListener, new LoginHandler(), null);
        AHttpEngine.getInstance().request(editRequest);
        return editRequest;
    }
    
    /**
     * The only POST here: the message travels in a URL-encoded form body as the field msg rather
     * than in the path, so it is not run through URLEncoder by hand. CodeHandler parses the reply.
     */
    public final APostRequest talk(AHttpListener httpListener, String data)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.reader.example:8096/4GReadAPP/app/talk/").append(application.getSharedPreferences("userinfo", 0).getString("userid", "0")).append("/").append(AppInfo.getInstance().qdChannel);
        List params = new ArrayList();
        params.add(new BasicNameValuePair("msg", data));
        APostRequest talkRequest = new APostRequest(4L, sb.toString(), httpListener, new CodeHandler(), null);
        // Set before request() hands the object to the engine, so the body is present when it is
        // sent.
        talkRequest.setPostUrlEncodedFormEntity(params);
        AHttpEngine.getInstance().request(talkRequest);
        return talkRequest;
    } 
}
