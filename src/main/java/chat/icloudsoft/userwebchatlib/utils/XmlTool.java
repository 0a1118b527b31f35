/*
 * Builds the gbk-declared imcc request strings sent to the chat server and reads values back out
 * of XML replies. The request builders join fixed markup with caller values. Each value goes
 * through esc, which turns reserved characters into entities. The builders share no state and can
 * be called in any order. Replies are parsed by dom4j through a SAXReader that uses
 * NO_EXTERNAL_ENTITIES as its entity resolver. They are then searched by tag name, either among
 * the root's direct children or depth-first through the whole tree, or converted whole to JSON by
 * org.json.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyInfo;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * xml工具类
 */
public class XmlTool {

	/**
	 * 不加载外部实体
	 */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Every external entity, whatever its public or system id, resolves to empty content,
			// so nothing outside the parsed string is read in.
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * 转义写入xml文本或属性中的值
	 */
	private static String esc(Object value) {
		// String.valueOf turns null into the text "null", so a null argument is written as that
		// word instead of failing; XML.escape then replaces ampersands, angle brackets and quotes
		// with entities.
		return XML.escape(String.valueOf(value));
	}

	/**
	 * 拼写读取之前未读的消息请求
	 * 
	 * @param hostid
	 * @param custid
	 * @param sequence
	 * @return
	 */
	public static String sendReturnMessageXml(String hostid, String custid, String sequence) {
		// Every call gets a fresh random UUID as msgID and the current epoch milliseconds as
		// date-time; the message body is the fixed word getunreadmessage.
		String xml = "<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command><code>sendmessage2</code></command><request><msgID>" + UUID.randomUUID().toString() + "</msgID><IsWebSocket>1</IsWebSocket><cache-sequence>" + esc(sequence) + "</cache-sequence><host-im-number>" + esc(hostid)
				+ "</host-im-number><cust-im-number>" + esc(custid) + "</cust-im-number ><message message-type=\"0\" date-time=\"" + System.currentTimeMillis() + "\">getunreadmessage</message></request></imcc>";
		return xml;
	}

	/**
	 * 拼写初始化的xml
	 * 
	 * @param hostid
	 * @param custid
	 * @param sequence
	 * @param msgid
	 * @param info
	 * @return
	 */
	public static String sendInitXml(String hostid, String custid, String sequence, String msgid, PropertyInfo info) {
		String xml = "<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command><code>sendmessage2</code></command><request><msgID>" + esc(msgid) + "</msgID><IsWebSocket>1</IsWebSocket><cache-sequence>" + esc(sequence) + "</cache-sequence><host-im-number>" + esc(hostid) + "</host-im-number><cust-im-number>" + esc(custid) + "</cust-im-number >";
		xml += "<message message-type=\"0\" date-time=\"" + System.currentTimeMillis() + "\">default:SigT=</message><properties>";
		// Only the header values and the named PropertyInfo fields are escaped; info must be
		// non-null, and info.params is appended verbatim, so it must already be property markup.
		xml += "<property key=\"imUserNick\" value=\"" + esc(info.imUserNick) + "\"/><property key=\"imUserCityId\" value=\"" + esc(info.imUserCityId) + "\"/><property key=\"imUserIP\" value=\"" + esc(info.imUserIP) + "\"/>" + "<property key=\"imUserBirthday\" value=\"" + esc(info.imUserBirthday) + "\"/>" + "<property key=\"imUserGender\" value=\"" + esc(info.imUserGender)
				+ "\"/><property key=\"strIMUserheadimgurl\" value=\"" + esc(info.strIMUserheadimgurl) + "\"/>" + info.params + "</properties></request></imcc>";
		return xml;
	}

	/**
	 * 拼写完整初始化的xml
	 * 
	 * @param hostid
	 * @param custid
	 * @param sequence
	 * @param msgid
	 * @param info
	 * @return
	 */
	public static String sendWholeInitXml(String hostid, String custid, String sequence, String msgid, PropertyInfo info) {
		// For the same arguments this gives the same request as sendInitXml, head image url
		// property included.
		String xml = "<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command><code>sendmessage2</code></command><request><msgID>" + esc(msgid) + "</msgID><IsWebSocket>1</IsWebSocket><cache-sequence>" + esc(sequence) + "</cache-sequence><host-im-number>" + esc(hostid) + "</host-im-number><cust-im-number>" + esc(custid) + "</cust-im-number >";
		xml += "<message message-type=\"0\" date-time=\"" + System.currentTimeMillis() + "\">default:SigT=</message><properties>";
		xml += "<property key=\"imUserNick\" value=\"" + esc(info.imUserNick) + "\"/><property key=\"imUserCityId\" value=\"" + esc(info.imUserCityId) + "\"/><property key=\"imUserIP\" value=\"" + esc(info.imUserIP) + "\"/>" + "<property key=\"imUserBirthday\" value=\"" + esc(info.imUserBirthday) + "\"/>" + "<property key=\"imUserGender\" value=\"" + esc(info.imUserGender)
				+ "\"/><property key=\"strIMUserheadimgurl\" value=\"" + esc(info.strIMUserheadimgurl) + "\"/>" + info.params + "</properties></request></imcc>";
		return xml;
	}

	/**
	 * 拼写初始化的xml,该方法没有传需要在初始化时候上传的logo图
	 * 
	 * @param hostid
	 * @param custid
	 * @param sequence
	 * @param msgid
	 * @param info
	 * @return
	 */
	public static String sendInitXmlNoLogo(String hostid, String custid, String sequence, String msgid, PropertyInfo info) {
		String xml = "<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command><code>sendmessage2</code></command><request><msgID>" + esc(msgid) + "</msgID><IsWebSocket>1</IsWebSocket><cache-sequence>" + esc(sequence) + "</cache-sequence><host-im-number>" + esc(hostid) + "</host-im-number><cust-im-number>" + esc(custid) + "</cust-im-number >";
		xml += "<message message-type=\"0\" date-time=\"" + System.currentTimeMillis() + "\">default:SigT=</message><properties>";
		// Same properties as sendInitXml, except that strIMUserheadimgurl is left out.
		xml += "<property key=\"imUserNick\" value=\"" + esc(info.imUserNick) + "\"/><property key=\"imUserCityId\" value=\"" + esc(info.imUserCityId) + "\"/><property key=\"imUserIP\" value=\"" + esc(info.imUserIP) + "\"/>" + "<property key=\"imUserBirthday\" value=\"" + esc(info.imUserBirthday) + "\"/>" + "<property key=\"imUserGender\" value=\"" + esc(info.imUserGender) + "\"/>" + info.params + "</properties></request></imcc>";
		return xml;
	}

	/**
	 * 获取缓存消息
	 * 
	 * @param hostid
	 * @param custid
	 * @param sequence
	 * @param type
	 * @return
	 */
	public static String sendgetCacheXml(String hostid, String custid, String sequence, String type) {
		// Asks for cached messages of the given type from the given sequence on, capped by the
		// fixed cache-size of 100; msgID is sent empty.
		String xml = "<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command><code>getcache2</code></command><request><msgID></msgID><IsWebSocket>1</IsWebSocket> <cache-type>" + esc(type) + "</cache-type><cache-sequence>" + esc(sequence) + "</cache-sequence><cache-size>100</cache-size>"
				+ "<host-im-number>" + esc(hostid) + "</host-im-number><cust-im-number>" + esc(custid) + "</cust-im-number ></request></imcc>";
		return xml;
	}

	/**
	 * 直接传入对象拼写Xml
	 * 
	 * @param bean
	 * @return
	 */
	public static String sendMessage2(MessBean bean) {
		String xml = "";
		// A null bean gives an empty string. A bean whose imcc, command, request or message is
		// null still throws NullPointerException in the getter chain below.
		if (bean == null) {
			return "";
		}
		MessBean.ImccBean.RequestBean.MessageBean bean2 = bean.getImcc().getRequest().getMessage();
		// Unlike the other builders, the command code comes from the bean, msgID follows
		// cust-im-number, and date-time is the bean's value rather than the clock.
		xml = "<?xml version=\"1.0\" encoding=\"gbk\"?>" + "<imcc><command><code>" + esc(bean.getImcc().getCommand().getCode()) + "</code></command>" + "<request><IsWebSocket>1</IsWebSocket><cache-sequence>" + esc(bean.getImcc().getRequest().getSequence())
				+ "</cache-sequence><host-im-number>" + esc(bean.getImcc().getRequest().getHostimnumber()) + "</host-im-number>" + "<cust-im-number>" + esc(bean.getImcc().getRequest().getCustimnumber()) + "</cust-im-number ><msgID>" + esc(bean.getImcc().getRequest().getmsgID())
				+ "</msgID><message message-type=\"0\" date-time=\"" + esc(bean2.getDatetime()) + "\">" + esc(bean2.getContent()) + "</message></request></imcc>";
		return xml;
	}

	/**
	 * 将xml转换为json
	 * 
	 * @param xml
	 * @return
	 */
	public static String xml2JSON(String xml) {
		String json = "";
		try {
			// Element names become JSON keys; on malformed input the error is printed to standard
			// error and the caller gets the empty string, not an exception.
			JSONObject obj = XML.toJSONObject(xml);
			json = obj.toString();
		} catch (JSONException ex) {
			System.err.println("xml->json失败" + ex.getLocalizedMessage());
		}
		return json;
	}

	/**
	 * 解析XML
	 * 
	 * @param str
	 * @param tag
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws DocumentException
	 */
	public static String analyzeNode(String str, String tag) throws UnsupportedEncodingException, DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document document = DocumentHelper.createDocument();
		String xspmc = null;
		// Malformed input throws DocumentException to the caller.
		Document document2 = reader.read(new StringReader(str));
		Element rootElement = document2.getRootElement();
		List<Element> elementList = rootElement.elements();
		// Only the root's direct children are compared. If several share the tag, the loop keeps
		// going and the last one wins; if none matches, null is returned. getStringValue joins the
		// text of the element and all its descendants.
		for (Element xmlTitleName : elementList) {
			if (xmlTitleName.getName().equals(tag)) {
				xspmc = xmlTitleName.getStringValue();
			}
		}
		return xspmc;
	}

	public static String analyzeNodeText(String str, String tag) throws UnsupportedEncodingException, DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document document = DocumentHelper.createDocument();
		Document document2 = reader.read(new StringReader(str));
		Element rootElement = document2.getRootElement();

		// Unlike analyzeNode, this searches every depth below the root and returns the first match
		// in document order.
		return getChildElements(rootElement, tag);
	}

	public static String getChildElements(Element elment, String tag) {
		// Depth-first, pre-order search in which the element passed in is never compared itself. A
		// direct child with the tag returns its text at once, even if empty, but an empty result
		// from a deeper subtree counts as not found. Example: in
		// <imcc><request><code/></request><command><code>x</code></command></imcc>, searching code
		// from imcc gets "" from request's subtree, skips it, and returns x from command.
		List<Element> elements = elment.elements();
		if (elements.size() > 0) {
			for (Element xmlTitleName : elements) {
				if (xmlTitleName.getName().equals(tag)) {
					return xmlTitleName.getStringValue();
				} else {
					String s = getChildElements(xmlTitleName, tag);
					if (s != null && !"".equals(s)) {
						return s;
					}
				}
			}
			// Reached when no direct child has the tag and every subtree gave null or empty text.
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 添加元素
	 * 
	 * @param element
	 * @param name
	 * @return
	 */
	public static Element addElement(Element element, String name) {
		return element.addElement(name);
	}

	/**
	 * 添加元素和属性
	 * 
	 * @param pname
	 * @param name
	 * @param value
	 * @return
	 */
	public static String elementORaddAttribute(String pname, String name, String value) {
		Document doc = null;
		if (doc == null) {
			// Each call builds a new standalone document, so the result is a single root element,
			// not a child added to an existing tree.
			doc = DocumentHelper.createDocument();
		}
		// 设置编码格式
		doc.setXMLEncoding("gbk");
		// 添加根节点
		Element propertieElement = doc.addElement(pname);
		addAttribute(propertieElement, "key", name);
		addAttribute(propertieElement, "value", value);
		// For pname property, name imUserNick and value a, the serialized document holds the
		// element <property key="imUserNick" value="a"/>.
		return doc.asXML();
	}

	/**
	 * 添加属性
	 * 
	 * @param element
	 * @param name
	 * @param value
	 */
	public static void addAttribute(Element element, String name, String value) {
		element.addAttribute(name, value);
	}

}
