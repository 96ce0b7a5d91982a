/*
 * Stand-in server for tests and local runs; it reaches no other machine. It stands in for
 * - the app's own server at MainActivity.serverHost: the login socket (port 5000: get port, login,
 *   logout, rescue phone, merchant and navigation pushes) and the HTTP server (port 8088: registration
 *   form, merchant page, operator navigation page, road closures, update apk, traffic flow, traffic
 *   cameras and their pictures, download index and files);
 * - the outside web services that the app asks by absolute URL through -Dhttp.proxyHost=127.0.0.1
 *   -Dhttp.proxyPort=8088: www.google.com/ig/api weather and its icons, ditu.google.cn/maps/suggest and
 *   ditu.g.cn/maps/geo place search, and the mt*.google.com tile hosts (a generated tile: a renderer
 *   stand-in). Any other host answers 404.
 * Every answer is computed from the request and the data files beside this file.
 * Tests call StubServer.start() / stop(); on its own: java stubserver.StubServer [socketPort httpPort].
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;

public final class StubServer
{
	public static final int SOCKET_PORT = 5000, HTTP_PORT = 8088;
	private static final String ISO = "ISO-8859-1";
	private static ServerSocket listener;
	private static HttpServer http;
	private static ExecutorService pool;
	private static int socketPort;
	private static final Set<Socket> open = ConcurrentHashMap.newKeySet();
	/** phone -> {phone, password, user info, version, rescue phone}; registrations add to it */
	private static final Map<String, String[]> users = new ConcurrentHashMap<>();
	private static final Map<String, OutputStream> sessions = new ConcurrentHashMap<>();
	private static final Map<String, List<byte[]>> queued = new HashMap<>();
	/** phone -> {longitude, latitude} of sendLocation requests still waiting for a destination */
	private static final Map<String, float[]> navRequests = Collections.synchronizedMap(new LinkedHashMap<>());

	public static void start() throws IOException
	{
		start(SOCKET_PORT, HTTP_PORT);
	}

	/** Starts both servers on 127.0.0.1; does nothing when it already runs (here or in another class loader). */
	public static synchronized void start(int sPort, int hPort) throws IOException
	{
		if (listener != null)
			return;
		System.setProperty("java.awt.headless", "true");
		users.clear();
		sessions.clear();
		queued.clear();
		navRequests.clear();
		for (String[] u : table("users.txt"))
			users.put(u[0], u);
		socketPort = sPort;
		try
		{
			listener = new ServerSocket();
			listener.setReuseAddress(true);
			listener.bind(new InetSocketAddress("127.0.0.1", sPort));
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", hPort), 0);
		}
		catch (BindException e)
		{
			System.out.println("StubServer: port in use (" + e.getMessage() + "), keeping the server that runs there");
			listener.close();
			listener = null;
			return;
		}
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
		http.setExecutor(pool);
		http.createContext("/", StubServer::handle);
		http.start();
		final ServerSocket l = listener;
		pool.execute(() -> {
			while (!l.isClosed())
				try
				{
					Socket s = l.accept();
					open.add(s);
					pool.execute(() -> serve(s));
				}
				catch (Exception e)
				{
				}
		});
	}

	public static synchronized void stop()
	{
		if (listener == null)
			return;
		try { listener.close(); } catch (IOException e) { }
		for (Socket s : open)
			try { s.close(); } catch (IOException e) { }
		http.stop(0);
		pool.shutdownNow();
		try { pool.awaitTermination(2, TimeUnit.SECONDS); } catch (InterruptedException e) { } // the ports are free when the threads are gone
		listener = null;
	}

	public static void main(String[] a) throws Exception
	{
		start(a.length > 1 ? Integer.parseInt(a[0]) : SOCKET_PORT, a.length > 1 ? Integer.parseInt(a[1]) : HTTP_PORT);
		if (listener == null)
			System.exit(1);
		System.out.println("StubServer: login socket 127.0.0.1:" + socketPort + ", HTTP 127.0.0.1:" + http.getAddress().getPort());
		Thread.sleep(Long.MAX_VALUE);
	}

	// ---- login socket: frames as SocketClient writes and reads them (gaps/app.md section 4) ----

	private static void serve(Socket s)
	{
		String phone = null;
		OutputStream out = null;
		try
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
			for (;;)
			{
				byte[] m = new byte[4];
				in.readFully(m);
				int len = le(m, 0);
				if (len < 39 || len > 1024)
					return;
				m = Arrays.copyOf(m, len);
				in.readFully(m, 4, len - 4);
				phone = new String(m, 6, 11, ISO);
				String op = new String(m, 17, 12, ISO);
				String[] u = users.get(phone);
				if (op.equals("010000A40000"))
					write(out, frame(phone, "010200990100", le(socketPort)));
				else if (op.equals("050000B10200"))
				{
					sessions.put(phone, out);
					if (u == null)
						write(out, frame(phone, "050100990400", le(0)));
					else if (!u[1].equals(new String(m, 37, len - 39, ISO)))
						write(out, frame(phone, "05010199FF00"));
					else
						write(out, frame(phone, "050100990400", le(1), u[2].getBytes(ISO), le(Integer.parseInt(u[3]))));
				}
				else if (op.equals("060000B10700"))
					return;
				else if (op.equals("310100B60001"))
					write(out, frame(phone, "310100990001", u == null ? new byte[0] : u[4].getBytes(ISO)));
				else if (op.equals("300000B60001"))
					flush(phone);
				else if (op.equals("250000B63801"))
				{
					navRequests.put(phone, new float[] {Float.intBitsToFloat(le(m, 37)), Float.intBitsToFloat(le(m, 41))});
					flush(phone);
				}
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			open.remove(s);
			if (phone != null && out != null)
				sessions.remove(phone, out);
			try { s.close(); } catch (IOException e) { }
		}
	}

	/** Header (length, "MT", phone, s_num, 8 zeros), the parts, 2 zero bytes. */
	private static byte[] frame(String phone, String snum, byte[]... parts)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(new byte[4]);
		b.writeBytes(("MT" + (phone + "           ").substring(0, 11) + snum).getBytes(StandardCharsets.ISO_8859_1));
		b.writeBytes(new byte[8]);
		for (byte[] p : parts)
			b.writeBytes(p);
		b.writeBytes(new byte[2]);
		byte[] r = b.toByteArray();
		System.arraycopy(le(r.length), 0, r, 0, 4);
		return r;
	}

	private static void write(OutputStream out, byte[] f) throws IOException
	{
		synchronized (out)
		{
			out.write(f, 0, f.length / 2); // each reply in two segments, as a mobile network may deliver it
			out.flush();
			java.util.concurrent.locks.LockSupport.parkNanos(20000000L);
			out.write(f, f.length / 2, f.length - f.length / 2);
			out.flush();
		}
	}

	/** Queues a reply for the phone and sends it at once when the phone has its socket open. */
	private static boolean push(String phone, byte[] f)
	{
		synchronized (queued)
		{
			queued.computeIfAbsent(phone, k -> new ArrayList<>()).add(f);
		}
		return flush(phone);
	}

	private static boolean flush(String phone)
	{
		synchronized (queued)
		{
			OutputStream out = sessions.get(phone);
			List<byte[]> q = queued.get(phone);
			if (out == null || q == null)
				return false;
			try
			{
				for (Iterator<byte[]> i = q.iterator(); i.hasNext(); i.remove())
					write(out, i.next());
				return true;
			}
			catch (IOException e)
			{
				sessions.remove(phone, out);
				return false;
			}
		}
	}

	private static int le(byte[] b, int o)
	{
		return (b[o] & 255) | (b[o + 1] & 255) << 8 | (b[o + 2] & 255) << 16 | (b[o + 3] & 255) << 24;
	}

	private static byte[] le(int v)
	{
		return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}

	private static byte[] le(double f)
	{
		return le(Float.floatToIntBits((float) f));
	}

	// ---- HTTP ----

	private static void handle(HttpExchange x) throws IOException
	{
		try
		{
			URI u = x.getRequestURI();
			String host = u.getHost() != null ? u.getHost() : String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			String path = u.getRawPath().replaceAll("/+", "/");
			String query = u.getRawQuery();
			if ("POST".equals(x.getRequestMethod()))
				query = query + "&" + new String(x.getRequestBody().readAllBytes(), ISO);
			Map<String, String> q = params(query);
			if (host.matches("127\\.0\\.0\\.1|localhost|203\\.0\\.113\\.1") || host.equals(System.getProperty("peltelin.server")))
				own(x, path, q);
			else if (host.equals("www.google.com") && path.equals("/ig/api"))
				weather(x, q.get("weather"));
			else if (host.equals("www.google.com") && path.matches("/ig/images/weather/\\w+\\.gif") && icon(path) != null)
				send(x, "image/gif", image("gif", 40, 40, icon(path)));
			else if (host.equals("ditu.google.cn") && path.equals("/maps/suggest"))
				suggest(x, q);
			else if (host.equals("ditu.g.cn") && path.equals("/maps/geo"))
				geo(x, q.get("q"));
			else if (host.matches("mt\\d\\.google\\.com") && path.startsWith("/vt/"))
				tile(x, params(path));
			else
				send(x, 404, "text/plain", "not found");
		}
		catch (Exception e)
		{
			send(x, 500, "text/plain", e.toString());
		}
	}

	private static void own(HttpExchange x, String path, Map<String, String> q) throws Exception
	{
		String phone = q.getOrDefault("phone_num", "");
		if (path.equals("/mobile/info_persion.jsp"))
			html(x, "用户注册", registerForm(phone, q.getOrDefault("password", ""), ""));
		else if (path.equals("/mobile/info_save.jsp"))
			html(x, "用户注册", register(phone, q.getOrDefault("password", ""), q.getOrDefault("assist_phone", "")));
		else if (path.equals("/socket/canguan.jsp"))
			html(x, "餐馆", merchants(phone, q.get("action"), q.get("id")));
		else if (path.equals("/socket/daohang.jsp"))
			html(x, "远程导航", operator(phone, q));
		else if (path.equals("/file/roadpublic.txt"))
			send(x, 200, "text/plain; charset=GBK", new String(Files.readAllBytes(file("roadlock.txt").toPath()), StandardCharsets.UTF_8).getBytes("GBK"));
		else if (path.equals("/android/PelteLin.apk"))
			send(x, 200, "application/vnd.android.package-archive", Files.readAllBytes(file("PelteLin.apk").toPath()));
		else if (path.equals("/web/traflow.jsp") || path.equals("/web/sxtgps.jsp"))
		{
			// traffic: every grade file; cameras: the list files with a camera within 10 km of the point
			boolean cams = path.endsWith("sxtgps.jsp");
			Set<String> groups = new LinkedHashSet<>();
			for (String[] r : table(cams ? "cameras.txt" : "traffic.txt"))
				if (!cams || km(Double.parseDouble(q.get("gps_lat")), Double.parseDouble(q.get("gps_long")), Double.parseDouble(r[4]), Double.parseDouble(r[3])) < 10)
					groups.add((cams ? "file/camera/" : "file/traflow/") + r[0] + ".txt");
			lines(x, groups);
		}
		else if (path.matches("/file/(traflow|camera)/\\w+\\.txt"))
		{
			List<String> out = new ArrayList<>();
			String group = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
			boolean cams = path.startsWith("/file/camera/");
			for (String[] r : table(cams ? "cameras.txt" : "traffic.txt"))
				if (r[0].equals(group))
					out.add(cams ? r[1] + "\t" + r[3] + "\t" + r[4] : r[1] + " " + r[2]);
			lines(x, out);
		}
		else if (path.startsWith("/file/picture/pic_tr/") && path.endsWith(".jpg"))
		{
			String name = path.substring(21, path.length() - 4);
			for (String[] r : table("cameras.txt"))
				if (name.equals(r[3] + "_" + r[4]))
				{
					String title = new Font(Font.SANS_SERIF, Font.BOLD, 16).canDisplayUpTo(r[1]) < 0 ? r[1] : r[2];
					send(x, "image/jpeg", image("jpg", 320, 240, new Color(60, 64, 70), title, r[3] + ", " + r[4],
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
					return;
				}
			send(x, 404, "text/plain", "no camera " + name);
		}
		else if (path.equals("/download/index.txt"))
		{
			List<String> out = new ArrayList<>();
			File[] fs = file("download").listFiles();
			Arrays.sort(fs);
			for (File f : fs)
			{
				String d = "[" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(f.lastModified())) + "] " + (f.length() + 1023) / 1024 + " KB";
				if (f.getName().endsWith(".zip"))
					try (ZipFile z = new ZipFile(f))
					{
						d += z.getComment() == null ? "" : ": " + z.getComment();
					}
				out.add(f.getName() + "|" + d);
			}
			lines(x, out);
		}
		else if (path.matches("/download/[\\w.-]+") && new File(file("download"), path.substring(10)).isFile())
			send(x, 200, "application/octet-stream", Files.readAllBytes(new File(file("download"), path.substring(10)).toPath()));
		else
			send(x, 404, "text/plain", "not found");
	}

	private static String registerForm(String phone, String password, String msg)
	{
		return "<p>" + msg + "</p><form method=\"post\" action=\"/mobile/info_save.jsp\">"
				+ "手机号码：<input name=\"phone_num\" value=\"" + esc(phone) + "\"><br>"
				+ "密码（6位数字）：<input type=\"password\" name=\"password\" value=\"" + esc(password) + "\"><br>"
				+ "救援电话：<input name=\"assist_phone\"><br><input type=\"submit\" value=\"注册\"></form>";
	}

	private static String register(String phone, String password, String assist)
	{
		if (!phone.matches("\\d{11}") || !password.matches("\\d{6}") || !assist.matches("\\d{5,20}"))
			return registerForm(phone, password, "请填写11位手机号码、6位数字密码和救援电话");
		if (users.putIfAbsent(phone, new String[] {phone, password, "571" + phone, "1", assist}) != null)
			return registerForm(phone, "", "该号码已注册");
		return "<p>注册成功：" + phone + "，请返回登录。</p>";
	}

	/** The merchant list; action=call or map with id=<row> pushes getMerchant's answer 1 or 2 to the phone. */
	private static String merchants(String phone, String action, String id) throws IOException
	{
		List<String[]> ms = table("merchants.txt");
		StringBuilder sb = new StringBuilder();
		if (action != null && id != null && id.matches("\\d+") && Integer.parseInt(id) < ms.size())
		{
			String[] m = ms.get(Integer.parseInt(id));
			byte[] f = action.equals("call") ? frame(phone, "300100990001", le(1), m[1].getBytes(ISO))
					: frame(phone, "300100990001", le(2), le(Double.parseDouble(m[2])), le(Double.parseDouble(m[3])));
			sb.append("<p>").append(push(phone, f) ? "已发送到 " : "已排队，等待连接：").append(esc(phone)).append("</p>");
		}
		sb.append("<table>");
		for (int i = 0; i < ms.size(); i++)
		{
			String[] m = ms.get(i);
			String a = "<a href=\"/socket/canguan.jsp?phone_num=" + esc(phone) + "&amp;id=" + i + "&amp;action=";
			sb.append("<tr><td>").append(m[0]).append("</td><td>").append(m[4]).append("</td><td>").append(m[1])
					.append("</td><td>").append(a).append("call\">呼叫</a> ").append(a).append("map\">地图</a></td></tr>");
		}
		return sb.append("</table>").toString();
	}

	/** Pending navigation requests; phone_num with place=<name> or lat=&lon= pushes getAddress's answer. */
	private static String operator(String phone, Map<String, String> q) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		if (!phone.isEmpty())
		{
			String[] p = q.containsKey("place") ? place(q.get("place")) : new String[] {"", q.get("lat"), q.get("lon")};
			if (p == null || p[1] == null || p[2] == null)
				sb.append("<p>未知目的地</p>");
			else
			{
				boolean sent = push(phone, frame(phone, "250300994201", le(Double.parseDouble(p[1])), le(Double.parseDouble(p[2]))));
				navRequests.remove(phone);
				sb.append("<p>").append(sent ? "目的地已发送到 " : "已排队，等待连接：").append(esc(phone)).append("</p>");
			}
		}
		sb.append("<table><tr><th>手机号码</th><th>经度</th><th>纬度</th><th>目的地</th></tr>");
		synchronized (navRequests)
		{
			for (Map.Entry<String, float[]> e : navRequests.entrySet())
				sb.append("<tr><td>").append(e.getKey()).append("</td><td>").append(e.getValue()[0]).append("</td><td>").append(e.getValue()[1])
						.append("</td><td><form action=\"/socket/daohang.jsp\"><input type=\"hidden\" name=\"phone_num\" value=\"").append(e.getKey())
						.append("\">地点<input name=\"place\"> 或 纬度<input name=\"lat\"> 经度<input name=\"lon\"><input type=\"submit\" value=\"发送\"></form></td></tr>");
		}
		return sb.append("</table>").toString();
	}

	// ---- outside services ----

	private static final String[] ICONS = {"晴", "sunny", "多云", "partly_cloudy", "阴", "cloudy", "小雨", "rain", "阵雨", "chance_of_rain",
			"雷阵雨", "thunderstorm", "雪", "snow", "雾", "fog"};

	/** weather=,,,<latE6>,<lonE6>: the nearest city of weather.txt, today and three more days. */
	private static void weather(HttpExchange x, String w) throws IOException
	{
		String[] p = w == null ? new String[0] : w.split(",");
		if (p.length < 5)
		{
			send(x, 400, "text/plain", "weather=,,,latE6,lonE6");
			return;
		}
		String[] c = nearest(table("weather.txt"), Integer.parseInt(p[3]) / 1e6, Integer.parseInt(p[4]) / 1e6, 1, 2);
		Calendar cal = Calendar.getInstance();
		int doy = cal.get(Calendar.DAY_OF_YEAR), dow = cal.get(Calendar.DAY_OF_WEEK) - 1, low = Integer.parseInt(c[3]), high = Integer.parseInt(c[4]);
		String[] conds = c[5].split(","), week = "周日,周一,周二,周三,周四,周五,周六".split(","), winds = "北,东北,东,东南,南,西南,西,西北".split(",");
		// The current temperature is computed here, not observed: it is the midpoint of the row's
		// low and high plus a day-of-year offset of -1, 0 or 1. For example, low 10, high 20 and
		// day 100 give 15 + 1 - 1 = 15. The real weather service reported measured conditions. The
		// condition, humidity, wind and four-day forecast below are also cycled by the day of year
		// rather than forecast.
		int temp = (low + high) / 2 + doy % 3 - 1;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><xml_api_reply version=\"1\"><weather module_id=\"0\" tab_id=\"0\">")
				.append("<forecast_information>").append(d("city", c[0])).append(d("postal_code", c[0]))
				.append(d("forecast_date", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())))
				.append(d("current_date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(cal.getTime()))).append(d("unit_system", "SI"))
				.append("</forecast_information><current_conditions>").append(d("condition", conds[doy % conds.length]))
				.append(d("temp_f", "" + (temp * 9 / 5 + 32))).append(d("temp_c", "" + temp)).append(d("humidity", "湿度：" + (40 + doy * 7 % 50) + "%"))
				.append(d("icon", iconPath(conds[doy % conds.length]))).append(d("wind_condition", "风向：" + winds[doy % 8] + "、风速：" + (1 + doy % 5) + " 米/秒"))
				.append("</current_conditions>");
		for (int i = 0; i < 4; i++)
		{
			String cond = conds[(doy + i) % conds.length];
			sb.append("<forecast_conditions>").append(d("day_of_week", week[(dow + i) % 7])).append(d("low", "" + (low + (doy + i) % 4 - 1)))
					.append(d("high", "" + (high + (doy + i) % 3 - 1))).append(d("icon", iconPath(cond))).append(d("condition", cond)).append("</forecast_conditions>");
		}
		send(x, 200, "text/xml; charset=GBK", sb.append("</weather></xml_api_reply>").toString().getBytes("GBK"));
	}

	private static String d(String tag, String value)
	{
		return "<" + tag + " data=\"" + value + "\"/>";
	}

	private static String iconPath(String cond)
	{
		for (int i = 0; i < ICONS.length; i += 2)
			if (ICONS[i].equals(cond))
				return "/ig/images/weather/" + ICONS[i + 1] + ".gif";
		return "/ig/images/weather/cloudy.gif";
	}

	/** Icon colour by kind: sun yellow, rain and storm blue, snow white, the rest grey. */
	private static Color icon(String path)
	{
		String n = path.substring(19, path.length() - 4);
		if (!Arrays.asList(ICONS).contains(n))
			return null;
		return n.equals("sunny") ? Color.YELLOW : n.contains("rain") || n.contains("storm") ? new Color(70, 110, 220) : n.equals("snow") ? Color.WHITE : Color.LIGHT_GRAY;
	}

	/** q=<text>[,...]&num=&ll=: places whose name contains the text before the comma, nearest to ll first. */
	private static void suggest(HttpExchange x, Map<String, String> q) throws IOException
	{
		String text = q.getOrDefault("q", "").split("[,，]")[0].trim();
		List<String[]> hits = new ArrayList<>();
		for (String[] r : table("places.txt"))
			if (!text.isEmpty() && r[0].contains(text))
				hits.add(r);
		String[] ll = q.getOrDefault("ll", "").split(",");
		if (ll.length == 2)
		{
			double lon = Double.parseDouble(ll[0]), lat = Double.parseDouble(ll[1]); // PlaceLookup sends ll=longitude,latitude
			hits.sort(Comparator.comparingDouble(r -> km(lat, lon, Double.parseDouble(r[1]), Double.parseDouble(r[2]))));
		}
		StringBuilder sb = new StringBuilder("{\"suggestion\":[");
		int num = Integer.parseInt(q.getOrDefault("num", "10"));
		for (int i = 0; i < hits.size() && i < num; i++)
			sb.append(i > 0 ? "," : "").append("{\"query\":\"").append(hits.get(i)[0]).append("\"}");
		send(x, 200, "application/json; charset=UTF-8", sb.append("]}").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void geo(HttpExchange x, String name) throws IOException
	{
		String[] p = place(name);
		// Every place that is found gets the same fixed province before its name as its address,
		// and exactly one Placemark whose coordinates come from places.txt, written longitude
		// first. The real geocoder gives each place its own address.
		String s = "{\"name\":\"" + jesc(name) + "\",\"Status\":{\"code\":" + (p == null ? 602 : 200) + ",\"request\":\"geocode\"}"
				+ (p == null ? "}" : ",\"Placemark\":[{\"id\":\"p1\",\"address\":\"浙江省 " + p[0] + "\",\"Point\":{\"coordinates\":[" + p[2] + "," + p[1] + ",0]}}]}");
		send(x, 200, "application/json; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static String[] place(String name) throws IOException
	{
		String n = name == null ? "" : name.split("[,，]")[0].trim();
		for (String[] r : table("places.txt"))
			if (r[0].equals(n))
				return r;
		return null;
	}

	/** A 256x256 PNG that shows z/x/y and the tile's north-west corner (a renderer stand-in). */
	private static void tile(HttpExchange x, Map<String, String> q) throws IOException
	{
		int z = Integer.parseInt(q.getOrDefault("z", "-1")), tx = Integer.parseInt(q.getOrDefault("x", "-1")), ty = Integer.parseInt(q.getOrDefault("y", "-1"));
		if (z < 0 || z > 19 || tx < 0 || ty < 0 || tx >= 1 << z || ty >= 1 << z)
		{
			send(x, 404, "text/plain", "no tile");
			return;
		}
		double n = Math.PI - 2 * Math.PI * ty / (1 << z), lat = Math.toDegrees(Math.atan(Math.sinh(n))), lon = tx * 360.0 / (1 << z) - 180;
		Color bg = q.getOrDefault("lyrs", "m").startsWith("s") ? new Color(70, 90, 60) : new Color(242, 239, 233);
		send(x, "image/png", image("png", 256, 256, bg, z + "/" + tx + "/" + ty, String.format("%.4f, %.4f", lat, lon)));
	}

	// ---- helpers ----

	private static byte[] image(String format, int w, int h, Color bg, String... lines) throws IOException
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, w, h);
		g.setColor(bg.getRed() + bg.getGreen() > 300 ? Color.DARK_GRAY : Color.WHITE);
		g.drawRect(0, 0, w - 1, h - 1);
		try
		{
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
			for (int i = 0; i < lines.length; i++)
				g.drawString(lines[i], (w - g.getFontMetrics().stringWidth(lines[i])) / 2, h / 2 + (i * 2 - lines.length + 2) * 12);
		}
		catch (Throwable e) // no fonts on this machine: the picture stays without text
		{
		}
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, format, b);
		return b.toByteArray();
	}

	private static String[] nearest(List<String[]> rows, double lat, double lon, int latCol, int lonCol)
	{
		String[] best = null;
		for (String[] r : rows)
			if (best == null || km(lat, lon, Double.parseDouble(r[latCol]), Double.parseDouble(r[lonCol]))
					< km(lat, lon, Double.parseDouble(best[latCol]), Double.parseDouble(best[lonCol])))
				best = r;
		return best;
	}

	private static double km(double lat1, double lon1, double lat2, double lon2)
	{
		return 111.2 * Math.hypot(lat2 - lat1, (lon2 - lon1) * Math.cos(Math.toRadians(lat1)));
	}

	/** A data file: from the class path (target/test-classes), else beside this source file. */
	private static File file(String name)
	{
		try
		{
			URL u = StubServer.class.getResource(name);
			if (u != null && u.getProtocol().equals("file"))
				return new File(u.toURI());
		}
		catch (URISyntaxException e)
		{
		}
		return new File(System.getProperty("stubserver.dir", "stubs/server/stubserver"), name);
	}

	/** The '|'-separated rows of a data file, blank and '#' lines left out. */
	private static List<String[]> table(String name) throws IOException
	{
		List<String[]> rows = new ArrayList<>();
		for (String l : Files.readAllLines(file(name).toPath(), StandardCharsets.UTF_8))
			if (!l.isBlank() && !l.startsWith("#"))
				rows.add(l.trim().split("\\|"));
		return rows;
	}

	private static Map<String, String> params(String s)
	{
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String kv : s.split("[&?]"))
			{
				int i = kv.indexOf('=');
				if (i > 0 && i < kv.length() - 1)
					try
					{
						m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
					}
					catch (IllegalArgumentException e)
					{
						m.put(kv.substring(0, i), kv.substring(i + 1));
					}
			}
		return m;
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String jesc(String s)
	{
		return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void html(HttpExchange x, String title, String body) throws IOException
	{
		send(x, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void lines(HttpExchange x, Collection<String> lines) throws IOException
	{
		if (lines.isEmpty())
			send(x, 404, "text/plain", "nothing here");
		else
			send(x, 200, "text/plain; charset=UTF-8", (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, String type, byte[] b) throws IOException
	{
		send(x, 200, type, b);
	}

	private static void send(HttpExchange x, int code, String type, String text) throws IOException
	{
		send(x, code, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException
	{
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody())
		{
			o.write(b);
		}
	}
}
