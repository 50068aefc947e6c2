/*
 * Fetches XML from web services over HTTP and turns it into app beans. Each public onGet... method
 * calls one of the fetch helpers, which returns the response body as a SAX InputSource. The method
 * then runs a dedicated content handler over that source and reads the handler's result field or
 * getter once parsing has finished. The helpers read the body line by line, trim each line and
 * join them, and rewrite "&amp;" to "#". The GZIP helper also cuts out the text between
 * <ns:return> tags, Base64-decodes it and decompresses it. Every helper except onGetXMLContent
 * adds to the static YiXingApplication.netByte counter, and exceptions are printed and swallowed,
 * so callers get null instead of an error.
 */
package com.welsatro.yixing.xml;

import android.util.Log;

import com.welsatro.yixing.bean.ActionSendBean;
import com.welsatro.yixing.bean.AdidentifyInfoBean;
import com.welsatro.yixing.bean.DriveLineInfo;
import com.welsatro.yixing.bean.GeQuXianBean;
import com.welsatro.yixing.bean.GetPoiNameBean;
import com.welsatro.yixing.bean.InverseGeoCodingInfoBean;
import com.welsatro.yixing.bean.LatLon;
import com.welsatro.yixing.bean.LoginResultBean;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.bean.PoiPointInfoBean;
import com.welsatro.yixing.bean.RecommendVideoBean;
import com.welsatro.yixing.bean.RoadInCountyBean;
import com.welsatro.yixing.bean.RouteBusBean;
import com.welsatro.yixing.bean.WeatherInfoBean;
import com.welsatro.yixing.ui.YiXingApplication;
import com.welsatro.yixing.util.Base64;
import com.welsatro.yixing.util.FileUtils;
import com.welsatro.yixing.util.GZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SAXService {

	/**
	 * Only the log calls wrapped in if (IS_DEBUG) depend on this constant. The other Log,
	 * System.out and System.err calls in this class run regardless of it.
	 */
	private final boolean IS_DEBUG = true;
	/**
	 * Used as the log tag and as a prefix for printed messages. It holds the fully qualified name
	 * of SAXException, not the name of this class.
	 */
	private final String TAG = SAXException.class.getName();
	
	/**
	 * Issues a GET with 10-second connect and read timeouts. On HTTP 200 it returns the whole body
	 * as an InputSource over an in-memory string. Any other status, a malformed URL or an IO error
	 * yields null.
	 */
	public InputSource onGetXMLInputStream(String url) {
		InputSource inputsource = null;
		try {
			URL url1 = new URL(url);
			// The URL's length in bytes (platform default charset) is added to the shared traffic
			// total before connecting, so the count grows even when the request then fails.
			YiXingApplication.netByte += url.getBytes().length;
			HttpURLConnection url_conn = (HttpURLConnection) url1.openConnection();
			url_conn.setConnectTimeout(10 * 1000);
			url_conn.setReadTimeout(10 * 1000);
			if (url_conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = url_conn.getInputStream();
				// available() reports only the bytes readable without blocking at this moment, so
				// this adds an estimate of the response size, not the full body length.
				YiXingApplication.netByte += in.available();
				BufferedReader bReader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
				String line = "";
				String results = "";
				while((line = bReader.readLine()) != null)
				{
					// Lines are trimmed and joined with no separator, so indentation and line
					// breaks vanish. Text that spans a break fuses, e.g. "a " and " b" become
					// "ab".
					results += line.trim();
				}
				// Every "&amp;" becomes "#" before parsing. Handlers therefore receive '#' where
				// the server sent '&' and must expect it.
				results = results.replace("&amp;", "#");
				// Encodes with the platform default charset and decodes as UTF-8. When the default
				// charset is UTF-8, this round trip leaves the text unchanged.
				String result_tem_all = new String(results.getBytes(),"UTF-8");

				// Logs the entire body at error level without checking IS_DEBUG.
				Log.e(TAG, "GetXMLInput =" + result_tem_all);
				StringReader sr = new StringReader(result_tem_all);
				inputsource = new InputSource(sr);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputsource;
	}
	/**
	 * POST variant. Each map entry is sent as a UTF-8 url-encoded form field, with 5-second
	 * connect and socket timeouts. On status 200 the normalized body is returned as an InputSource
	 * and also saved to the file "postresult" under FileUtils.SDPATH. A null map throws
	 * NullPointerException out of this method, because only MalformedURLException and IOException
	 * are caught.
	 */
	private InputSource onGetXMLInputStream(String url,Map<String, String> map) {
		InputSource inputsource = null;
		try {
			YiXingApplication.netByte += url.getBytes().length;
			
			HttpPost httpPost = new HttpPost(url);  
	        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();//用来存储参数  
	        Set<Entry<String, String>> set = map.entrySet();  
	        //遍历参数，并且将参数加入到BasicNameValuePair对象中  
	        for(Iterator<Entry<String, String>> it=set.iterator();it.hasNext();){  
	            Entry<String, String> entry = it.next();  
	            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));  
	        }  
	        //创建UrlEncodedFormEntity对象  
	        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);  
	        //添加请求实体对象  
	        httpPost.setEntity(entity); 
	        
	        HttpParams httpParameters = new BasicHttpParams();  
	        int timeoutConnection = 5000;//5s  
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);  
	        int timeoutSocket = 5000;  
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket); 
	        
	        // A new DefaultHttpClient is built for each call. A ClientProtocolException from
	        // execute is an IOException, so it lands in the catch below and the method returns
	        // null.
	        HttpClient httpclient = new DefaultHttpClient(httpParameters);//创建HttpClient对象  
	        HttpResponse httpResponse = httpclient.execute(httpPost);//执行请求  
	        int code = httpResponse.getStatusLine().getStatusCode();//获取返回代码，200表示正确  
	        if (code == HttpStatus.SC_OK) {//表示连接成功  
	        	HttpEntity httpEntity = httpResponse.getEntity();  
				InputStream in = httpEntity.getContent();
				YiXingApplication.netByte += in.available();
				BufferedReader bReader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
				String line = "";
				String results = "";
				while((line = bReader.readLine()) != null)
				{
					results += line.trim();
				}
				results = results.replace("&amp;", "#");
				String result_tem_all = new String(results.getBytes(),"UTF-8");
				// The file write has its own try, so if the copy cannot be saved, parsing still
				// goes ahead with the body. The file is overwritten on every successful POST.
				File result = new File(FileUtils.SDPATH+"/"+"postresult");
				FileOutputStream result_out;
				try {
					result_out = new FileOutputStream(result);
					// Writes the text encoded in the platform default charset, not explicitly
					// UTF-8.
					result_out.write(result_tem_all.getBytes(), 0, result_tem_all.getBytes().length);
					result_out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.e("post", result_tem_all);
				StringReader sr = new StringReader(result_tem_all);
				inputsource = new InputSource(sr);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputsource;
	}

	/**
	 * Like the GET fetch, but returns the body as a String after extra rewrites. It returns null
	 * on a non-200 status or on an error.
	 */
	public String onGetXMLStringByUrl(String url) {
		String result_all = null;
		try {
			URL url1 = new URL(url);
			YiXingApplication.netByte += url.getBytes().length;
			HttpURLConnection url_conn = (HttpURLConnection) url1.openConnection();
			url_conn.setConnectTimeout(10 * 1000);
			url_conn.setReadTimeout(10 * 1000);

			if (url_conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				InputStream in = url_conn.getInputStream();
				YiXingApplication.netByte += in.available();
				BufferedReader bReader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
				String line = "";
				String results = "";
				while((line = bReader.readLine()) != null)
				{
					results += line.trim();
				}
				// Three rewrites in order. First, a space goes in before "dest" at its first
				// "'dest", e.g. "a='1'dest='2'" becomes "a='1' dest='2'". Next, the first
				// occurrence of "null" anywhere is deleted. Finally, every "&amp;" becomes "#".
				// replaceFirst reads its argument as a regex, and these literals contain no
				// special characters.
				results = results.replaceFirst("'dest", "' dest").replaceFirst("null", "").replace("&amp;", "#");
				result_all = new String(results.getBytes(),"UTF-8");
				if (IS_DEBUG) {
					Log.e(TAG, "GetXMLInput =" + result_all);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result_all;
	}
	/**
	 * Fetches a response whose payload is a Base64-encoded GZIP block inside
	 * <ns:return>...</ns:return> and returns the decompressed XML as an InputSource. It returns
	 * null on a non-200 status, when the tags are missing or misordered, or on any exception,
	 * since everything is caught as Exception.
	 */
	public InputSource onGetGZIPXMLInputStream(String url) {
		InputSource inputsource = null;
		try {

			URL url1 = new URL(url);
			YiXingApplication.netByte += url.getBytes().length;
			HttpURLConnection url_conn = (HttpURLConnection) url1.openConnection();
			url_conn.setConnectTimeout(10 * 1000);
			url_conn.setReadTimeout(10 * 1000);

			// The status is read once and reused for both the debug log and the check below.
			int code = url_conn.getResponseCode();
			if (IS_DEBUG) {
				Log.v(TAG+"---->链接访问状态", code+"");
			}
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = url_conn.getInputStream();
				YiXingApplication.netByte += in.available();
				BufferedReader bReader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
				String line = "";
				String results = "";
				while((line = bReader.readLine()) != null)
				{
					results += line.trim();
				}
				results = results.replace("&amp;", "#");

				String resultTem = new String(results.getBytes(),"UTF-8");
				int bodySt = resultTem.indexOf("<ns:return>");
				int bodyEnd = resultTem.indexOf("</ns:return>");
				// Uses bodySt > 0 rather than >= 0, so a body that starts with <ns:return> at
				// index 0 is treated as missing its payload. Both indexes are first occurrences,
				// so a second return element is ignored.
				if (bodySt > 0 && bodyEnd > 0 && bodyEnd > bodySt) {

					// Skips the 11-character opening tag. For example, with "<ns:return>" at index
					// 40, bodySt becomes 51, the first payload character.
					bodySt += "<ns:return>".length();

					String result_in = resultTem.substring(bodySt,bodyEnd);
					// The decode happens after the "&amp;"-to-"#" swap, so the payload is taken
					// from the altered text.
					byte [] in_byte = Base64.decode(result_in);
					// The decoded bytes go to GZipUtils.decompress, and the returned bytes are
					// read as UTF-8 below.
					byte [] result_byte = GZipUtils.decompress(in_byte);
					String result_all =  new String(result_byte,"UTF-8");
					// Prints the full decompressed text to standard output without checking
					// IS_DEBUG.
					System.out.println(TAG+"--->解压之后的数据:"+result_all);
					// The decompressed XML is parsed as-is, without the trim or "&amp;" rewriting
					// applied to the outer response.
					StringReader sr = new StringReader(result_all);
					inputsource = new InputSource(sr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputsource;
	}

	/**
	 * 获取 摄像头列表 list
	 * @param url
	 * @return
	 */
	public LinkedList<MonitoryPointBean> onGetMonitoryPointBean(String url)
	{
		LinkedList<MonitoryPointBean> list = null;
		// Null from the fetch skips parsing. An IO, SAX or configuration error leaves list null
		// because the handler's field is read only after parse returns. A runtime exception from
		// the handler is not caught here.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			// A new factory and parser are created on each call, so nothing is shared between
			// requests.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				MonitoryPointHandle mon_handle = new MonitoryPointHandle();
				// The handler must be attached before parse. Its list field is read only after the
				// whole document has been processed.
				xr.setContentHandler(mon_handle);
				xr.parse(is);
				list = mon_handle.monitorypoint_list;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}else {
			if (IS_DEBUG) {
				Log.e(TAG+"---->onGetMonitoryPointBean InputSource", "false");
			}
		}
		return list;

	}
	public RecommendVideoBean onGetRecommendPoint(String url)
	{

		RecommendVideoBean recommendvideo = null;
		// Uses the plain fetch rather than the GZIP one, so this response must be XML directly,
		// not wrapped in <ns:return>.
		InputSource is = onGetXMLInputStream(url);
		if (is != null) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				RecommendVideoHandler handler = new RecommendVideoHandler();
				xr.setContentHandler(handler);
				xr.parse(is);
				recommendvideo = handler.result;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}else {
			if (IS_DEBUG) {
				Log.e(TAG+"---->onGetMonitoryPointBean InputSource", "false");
			}
		}
		return recommendvideo;

	}

	/**
	 * 获取各区县地址
	 * @param url
	 * @return
	 */
	public LinkedList<GeQuXianBean> onGetGeQuXianList(String url)
	{
		LinkedList<GeQuXianBean> gequxian_list = null;
		// Catching Exception here, unlike the three-type catch in onGetMonitoryPointBean, also
		// turns runtime errors thrown inside the handler into a null result.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				GeQuXianHandle gequxianhandler = new GeQuXianHandle();
				xr.setContentHandler(gequxianhandler);
				xr.parse(is);
				gequxian_list = gequxianhandler.gequxian_list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return gequxian_list;
	}

	/**
	 * 获取 路感数据
	 * @param url
	 * @return
	 */
	public LinkedList<RoadInCountyBean> onGetRoadInCountList(String url)
	{
		LinkedList<RoadInCountyBean> roadincount_list = null;
		// Same fetch-and-parse sequence as the county list. Any failure returns null rather than
		// an empty list.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				RoadInCountHandle roadincount_handle = new RoadInCountHandle();
				xr.setContentHandler(roadincount_handle);
				xr.parse(is);
				roadincount_list = roadincount_handle.roadincount_list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return roadincount_list;
	}

	/**
	 * 获取天气信息
	 * @param url
	 * @return
	 */
	public LinkedList<WeatherInfoBean> onGetWeatherInfoList(String url)
	{
		LinkedList<WeatherInfoBean> weatherlist = null;
		// Returns the handler's beans field as it stands after parsing. It is null on fetch
		// failure or on any exception.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				WeatherInfoHandle weatherhandler = new WeatherInfoHandle();
				xr.setContentHandler(weatherhandler);
				xr.parse(is);
				weatherlist = weatherhandler.beans;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return weatherlist;
	}
	/**
	 * 获取广告信息
	 * @param url
	 * @return
	 */
	public AdidentifyInfoBean onGetAdidentifyInfoBean(String url)
	{
		AdidentifyInfoBean adinfo = null;
		// Reads the handler's single adinfo field after parsing instead of a list.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				AdidentifyHandle adhandle = new AdidentifyHandle();
				xr.setContentHandler(adhandle);
				xr.parse(is);
				adinfo = adhandle.adinfo;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return adinfo;
	}
	/**
	 *  注册用户
	 */
	
	public String onGetRegisterUser(String url) {
		String user_id = null;
		// The user id comes from the handler's getter after parsing. It stays null if the fetch
		// fails or parsing throws one of the three caught exceptions.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				UserRegisterHandler register_handler = new UserRegisterHandler();
				xr.setContentHandler(register_handler);
				xr.parse(is);
				user_id = register_handler.getUserId();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}else {
			if (IS_DEBUG) {
				Log.e(TAG+"---->onGetRegisterUser InputSource", "false");
			}
		}
		return user_id;
	}
	/**
	 * 登陆成功 返回用户信息
	 * @param url
	 * @return
	 */
	
	public LoginResultBean onGetLoginResultBean(String url)
	{
		LoginResultBean loginresult = null;
		// Only this fetch failure path logs, and only when IS_DEBUG is on. A parse failure is
		// printed by the catch and also returns null.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				LoginResultHandler login_handler = new LoginResultHandler();
				xr.setContentHandler(login_handler);
				xr.parse(is);
				loginresult = login_handler.login_result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			if (IS_DEBUG) {
				Log.e(TAG+"---->onGetLoginResultBean", "input == null");
			}
		}
		return loginresult;
	}
	/**
	 * 获取 Poi 点信息
	 * @param url
	 * @return
	 */
	public LinkedList<PoiPointInfoBean> onGetPoiPointInfoList(String url)
	{
		LinkedList<PoiPointInfoBean> poipoint_list = null;
		// Returns the handler's poipoint_list. It is null whenever the fetch or the parse fails.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				PoiPointInfoHandle poipoint_handle = new PoiPointInfoHandle();
				xr.setContentHandler(poipoint_handle);
				xr.parse(is);
				poipoint_list = poipoint_handle.poipoint_list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return poipoint_list;
	}
	/**
	 * 上报 用户 当前位置
	 * @param url
	 * @return
	 */

	public String PushMyLocation(String url)
	{
		// onGetXMLContent returns "" rather than null on failure, so a failed report arrives here
		// as an empty string and takes the error branch.
		String content = onGetXMLContent(url);
		if (content != null && content.length() > 0) {
			System.out.println(TAG+"PushMyLocation--->成功上报 用户 当前位置"+"content="+content);
		}else {
			System.err.println(TAG+"PushMyLocation--->content==null");
		}
		// The content is returned as raw text and never parsed as XML here.
		return content;
	}
	/**
	 * 根据 关键字 获取目的地点列表
	 * @param url
	 * @return
	 */
	public LinkedList<GetPoiNameBean> onGetPoiNameByKeywordList(String url)
	{
		LinkedList<GetPoiNameBean> getPoiList = null;
		// Keyword results come through the GZIP fetch, and the handler's mPoiInfoList field is
		// returned after parsing.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				GetPoiInfoHandle getPoiHandler = new GetPoiInfoHandle();
				xr.setContentHandler(getPoiHandler);
				xr.parse(is);
				getPoiList = getPoiHandler.mPoiInfoList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return getPoiList;
	}
	/**
	 * 根据 从 服务端 获取 最新的 路线信息
	 * @param url
	 * @return
	 */
	public DriveLineInfo onGetDriverLineInfo(String url)
	{
		DriveLineInfo getDriverLine = null;
		// The route comes from the handler's getLineInfo() after parsing, so it reflects the whole
		// document.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				GetDriverInfoHandle getDriverHandler = new GetDriverInfoHandle();
				xr.setContentHandler(getDriverHandler);
				xr.parse(is);
				getDriverLine = getDriverHandler.getLineInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return getDriverLine;
	}
	/**
	 * 根据 dest 数组 返回 对应经纬度 数组
	 * @param url
	 * @return
	 */
	public LinkedList<LatLon> onGetTransLatLon(String url)
	{
		LinkedList<LatLon> list = null;
		// Uses the plain GET fetch, so "&amp;" in the coordinates response reaches the handler as
		// "#".
		InputSource is = onGetXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				TransitionLonLatHandle handler = new TransitionLonLatHandle();
				xr.setContentHandler(handler);
				xr.parse(is);
				list = handler.list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * POST overload. The parameters are sent as form fields, and the response is parsed with the
	 * same TransitionLonLatHandle as the GET version.
	 */
	public LinkedList<LatLon> onGetTransLatLon(String url,HashMap<String, String> parameters)
	{
		LinkedList<LatLon> list = null;
		InputSource is = onGetXMLInputStream(url, parameters);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				TransitionLonLatHandle handler = new TransitionLonLatHandle();
				xr.setContentHandler(handler);
				xr.parse(is);
				list = handler.list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 获取 公交 
	 * @param url
	 * @return
	 */

	public RouteBusBean onGetBusChangeLineInfo(String url)
	{
		RouteBusBean busCahnge = null;
		// The result comes from the handler's getmBusBigCity() after parsing. It is null if the
		// fetch or the parse fails.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				BusRouteHandle handler = new BusRouteHandle();
				xr.setContentHandler(handler);
				xr.parse(is);
				busCahnge = handler.getmBusBigCity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return busCahnge;
	}
	
	
	/**
	 * Unlike the other fetchers, this does not add to netByte and does not apply the "&amp;"
	 * replacement. It returns "" on a non-200 status or an IO error.
	 */
	private String onGetXMLContent(String url) {
		// Logs the requested URL at verbose level for every call.
		Log.v(TAG+"----onGetXMLContent---url----", url);
		// Starting from "" means a non-200 status or an exception leaves this empty string as the
		// result.
		String results = "";
		try {
			URL url1 = new URL(url);
			HttpURLConnection url_conn = (HttpURLConnection) url1.openConnection();
			url_conn.setConnectTimeout(10 * 1000);
			url_conn.setReadTimeout(10 * 1000);
			if (url_conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				InputStream in = url_conn.getInputStream();
				BufferedReader bReader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
				String line = "";
				while((line = bReader.readLine()) != null)
				{
					results += line.trim();
				}
				// Same default-charset encode and UTF-8 decode round trip as the other fetchers.
				results = new String(results.getBytes(),"UTF-8");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return results;
	}

	public ActionSendBean onGetActionSendBean(String url)
	{
		ActionSendBean actionsend = null;
		// Reads the handler's actionsend field after parsing. Any failure returns null.
		InputSource is = onGetGZIPXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				ActionSendHandle actionsendhandle = new ActionSendHandle();
				xr.setContentHandler(actionsendhandle);
				xr.parse(is);
				actionsend = actionsendhandle.actionsend;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return actionsend;
	}
	
	
	/**
	 * 获取 逆地理编码 信息
	 * @param url
	 * @return
	 */

	public InverseGeoCodingInfoBean onGetInverseGeocoding(String url)
	{
		InverseGeoCodingInfoBean inverse = null;
		// Uses the plain GET fetch, so the reverse-geocoding response must be unwrapped XML.
		InputSource is = onGetXMLInputStream(url);
		if (is != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				InverseGeoCodingHandler handler = new InverseGeoCodingHandler();
				xr.setContentHandler(handler);
				xr.parse(is);
				// The result comes from the handler's getInfo() after the parse completes.
				inverse = handler.getInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return inverse;
	}

	
	/**
	 * Accepts optional digits, at most one dot, then optional digits, and matches() requires the
	 * whole string to fit. So "12.5", ".5", "12." and "." all pass, while "-1", "1e3" and "1.2.3"
	 * fail. The pattern would match "" as well, so the empty check is what rejects it.
	 */
	private boolean isDecimal(String str) {
		if (str == null || "".equals(str)) {
			return false;
		} 
		// The pattern is compiled again on every call.
		Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
		return pattern.matcher(str).matches();    
	}
}
