/*
 * Stand-in for the maker's web server (the hosts 203.0.113.10:8080, 203.0.113.20:8080 and
 * maps.google.com, which NetConfig maps here), on the JDK's own HTTP server. It answers every path
 * the app's clients post a RequestDto to with a ResponseDto, working on what it stores: a library
 * of remotes seeded from a data file and grown by uploads (searched, paged, matched by machine
 * type and brands, filtered by exact-match IR marks, downloaded by id, one id forbidden, listed by author for a user's DIY remotes), each
 * user's scene and channel settings, serial numbers, downloaded-remote records and the app-used
 * count; programme listings by channel and day, by day, playing at a time (by category and
 * channels), by keyword, by appointed ids and alike; channel numbers and recommended remotes per
 * city and provider; watch records; the vendor notice and the system notice; the favourite keys'
 * images; the newest app version and its file. Coins, assets, donations and purchases answer none or unpaid; sign-in,
 * register and the nickname change accept any account and answer its user (id from the e-mail).
 * Reverse geocoding answers the seeded place nearest to the fix.
 * Run alone: see README.md (main takes an optional port and seed file).
 */
package com.ixtetro.icontrol.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.RemoteSourceType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class IControlServer implements HttpHandler
{
	private final HttpServer server;
	private final List<JSONObject> library = new ArrayList<JSONObject>();
	private final Set<String> forbiddenIds = new HashSet<String>();
	private final JSONArray places;
	private final JSONArray forenotices = new JSONArray();
	private final JSONObject notice;
	private final JSONArray channelNums;
	private final JSONArray cityProviderRemotes;
	private final JSONObject sysNotice;
	private final JSONArray favoriteKeyImgs;
	private final JSONObject newestVersion;
	private final byte[] newestApk;
	private final Map<String, Object> sceneSettings = new HashMap<String, Object>();
	private final Map<String, Object> channelSettings = new HashMap<String, Object>();
	private final Map<String, String> serialnumbers = new HashMap<String, String>();
	private final Map<String, JSONArray> downloadRecords = new HashMap<String, JSONArray>();
	private final JSONArray watchRecords = new JSONArray();
	private int appUsedCount;

	public IControlServer(int port, String seedFile) throws IOException
	{
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		for (Object remote : seed.getJSONArray("remotes"))
		{
			library.add((JSONObject) remote);
		}
		for (Object id : seed.getJSONArray("forbidden"))
		{
			forbiddenIds.add((String) id);
		}
		places = seed.getJSONArray("places");
		notice = seed.getJSONObject("notice");
		channelNums = seed.getJSONArray("channel_nums");
		cityProviderRemotes = seed.getJSONArray("city_provider_remotes");
		sysNotice = seed.getJSONObject("sys_notice");
		favoriteKeyImgs = seed.getJSONArray("favorite_key_imgs");
		newestVersion = seed.getJSONObject("newest_version");
		newestApk = ((String) newestVersion.remove("file")).getBytes(StandardCharsets.UTF_8);
		newestVersion.put("size", newestApk.length);
		// Listings are seeded by day from today and time of day.
		for (Object item : seed.getJSONArray("forenotices"))
		{
			JSONObject forenotice = (JSONObject) item;
			LocalDate day = LocalDate.now().plusDays(forenotice.getIntValue("day"));
			forenotice.put("start_time", day.atTime(LocalTime.parse(forenotice.getString("start"))).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
			forenotice.put("end_time", day.atTime(LocalTime.parse(forenotice.getString("end"))).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
			forenotice.put("date", day.toString());
			forenotices.add(forenotice);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws IOException
	{
		IControlServer server = new IControlServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/icontrol-server-seed.json");
		System.out.println("Server listening on http://127.0.0.1:" + server.getPort());
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	public synchronized int getAppUsedCount()
	{
		return appUsedCount;
	}

	public synchronized JSONArray getDownloadRecords(String imei)
	{
		return downloadRecords.get(imei);
	}

	public synchronized String getSerialnumber(String remoteId)
	{
		return serialnumbers.get(remoteId);
	}

	public synchronized JSONArray getWatchRecords()
	{
		return watchRecords;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Object reply;
		if (path.equals("/icontrol/services/app/download_newest_apk"))
		{
			exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			exchange.sendResponseHeaders(200, newestApk.length);
			OutputStream out = exchange.getResponseBody();
			out.write(newestApk);
			out.close();
			return;
		}
		if (path.equals("/maps/api/geocode/json"))
		{
			reply = geocode(exchange.getRequestURI());
		} else
		{
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				body.write(buffer, 0, len);
			}
			JSONObject request = JSON.parseObject(body.toString("UTF-8"));
			synchronized (this)
			{
				reply = answer(path, request == null ? new JSONObject() : request);
			}
		}
		byte[] bytes = reply == null ? new byte[0] : JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject answer(String path, JSONObject request)
	{
		String imei = request.getString("imei");
		switch (path)
		{
			case "/icontrolofficial/services/remote/download_remote":
			{
				String id = request.getJSONArray("data").getString(0);
				if (forbiddenIds.contains(id))
					return result(2, null, null);
				JSONObject remote = find(id);
				return remote == null ? result(3, null, null) : result(0, remote, null);
			}
			case "/icontrolofficial/services/remote/search_remote":
				return search(request.getJSONObject("data"));
			case "/icontrolofficial/services/remote/match_remote":
				return match(request.getJSONObject("data"));
			case "/icontrolofficial/services/remote/exact_match_remote":
				return exactMatch(request.getJSONObject("data"));
			case "/icontrol/services/remote/upload_remote":
			{
				JSONObject remote = request.getJSONObject("data");
				if (remote == null || remote.getString("id") == null)
					return result(1, null, null);
				library.remove(find(remote.getString("id")));
				library.add(remote);
				JSONObject machine = remote.getJSONObject("machine");
				return result(0, machine == null ? null : machine.get("brand"), null);
			}
			case "/icontrol/services/remote/upload_user_serialnumber_tjcn":
				serialnumbers.put(request.getJSONArray("data").getString(0), request.getJSONArray("data").getString(1));
				return result(0, null, null);
			case "/icontrol/services/remote/upload_remote_download_rec":
			{
				JSONArray records = downloadRecords.get(imei);
				if (records == null)
					downloadRecords.put(imei, records = new JSONArray());
				records.addAll(request.getJSONArray("data"));
				return result(0, null, null);
			}
			case "/icontrol/services/remote/download_remote_download_rec":
				return result(0, downloadRecords.containsKey(imei) ? downloadRecords.get(imei) : new JSONArray(), null);
			case "/icontrol/services/sync/upload_scene_remote_settings":
				sceneSettings.put(request.getJSONObject("data").getString("user_id"), request.getJSONObject("data").get("settings"));
				return result(0, null, null);
			case "/icontrol/services/sync/download_scene_remote_settings":
				return result(0, sceneSettings.containsKey(request.getString("data")) ? sceneSettings.get(request.getString("data")) : new JSONArray(), null);
			case "/icontrol/services/sync/upload_channel_settings":
				channelSettings.put(request.getJSONObject("data").getString("user_id"), request.getJSONObject("data").get("settings"));
				return result(0, null, null);
			case "/icontrol/services/sync/download_channel_settings":
				return result(0, channelSettings.containsKey(request.getString("data")) ? channelSettings.get(request.getString("data")) : new JSONArray(), null);
			case "/icontrol/services/app/get_newest_version":
				return result(0, newestVersion, null);
			case "/icontrol/services/app/app_used":
				appUsedCount++;
				return result(0, null, null);
			case "/icontrol/services/tv/load_tvforenotices":
			{
				JSONArray found = new JSONArray();
				for (int i = 0; i < forenotices.size(); i++)
				{
					JSONObject forenotice = forenotices.getJSONObject(i);
					if (forenotice.getString("date").equals(request.getJSONObject("data").getString("date")) && forenotice.getIntValue("channel_id") == request.getJSONObject("data").getIntValue("channel_id"))
						found.add(forenotice);
				}
				return result(0, found, null);
			}
			case "/icontrol/services/tv/load_day_forenotices":
			{
				JSONArray found = new JSONArray();
				for (int i = 0; i < forenotices.size(); i++)
				{
					if (forenotices.getJSONObject(i).getString("date").equals(request.getJSONObject("data").getString("date")))
						found.add(forenotices.getJSONObject(i));
				}
				return result(0, found, null);
			}
			case "/icontrol/services/tv/load_playing_forenotices":
			{
				// What plays at the given time, of the given category (pp) and channels when given.
				JSONObject data = request.getJSONObject("data");
				JSONArray found = new JSONArray();
				for (int i = 0; i < forenotices.size(); i++)
				{
					JSONObject forenotice = forenotices.getJSONObject(i);
					if (forenotice.getLongValue("start_time") <= data.getLongValue("time") && data.getLongValue("time") < forenotice.getLongValue("end_time")
							&& (data.getString("pp") == null || data.getString("pp").equals(forenotice.getString("pp")))
							&& (data.getJSONArray("channel_ids") == null || data.getJSONArray("channel_ids").contains(forenotice.getIntValue("channel_id"))))
						found.add(forenotice);
				}
				return result(0, found, null);
			}
			case "/icontrol/services/tv/load_like_forenotices":
			{
				// Other showings of the same programme, then others of its category.
				JSONObject data = request.getJSONObject("data");
				JSONArray found = new JSONArray();
				for (int i = 0; i < forenotices.size(); i++)
				{
					JSONObject forenotice = forenotices.getJSONObject(i);
					if (forenotice.getIntValue("id") != data.getIntValue("id") && forenotice.getString("pn").equals(data.getString("pn")))
						found.add(forenotice);
				}
				for (int i = 0; i < forenotices.size(); i++)
				{
					JSONObject forenotice = forenotices.getJSONObject(i);
					if (forenotice.getIntValue("id") != data.getIntValue("id") && !found.contains(forenotice) && forenotice.getString("pp").equals(data.getString("pp")))
						found.add(forenotice);
				}
				return result(0, found, null);
			}
			case "/icontrol/services/tv/load_city_provider_remotes":
			{
				JSONArray found = new JSONArray();
				for (int i = 0; i < cityProviderRemotes.size(); i++)
				{
					JSONObject item = cityProviderRemotes.getJSONObject(i);
					JSONObject remote = find(item.getString("remote_id"));
					if (remote != null && item.getIntValue("city_id") == request.getJSONObject("data").getIntValue("city_id") && item.getIntValue("provider_id") == request.getJSONObject("data").getIntValue("provider_id"))
					{
						JSONObject cityProviderRemote = new JSONObject();
						cityProviderRemote.put("remote_id", remote.getString("id"));
						cityProviderRemote.put("remote_name", remote.getString("name"));
						found.add(cityProviderRemote);
					}
				}
				return result(0, found, null);
			}
			case "/icontrol/services/tv/search_progs":
			{
				JSONArray found = new JSONArray();
				for (int i = 0; i < forenotices.size(); i++)
				{
					if (forenotices.getJSONObject(i).getString("pn").contains(request.getJSONObject("data").getString("keyword")))
						found.add(forenotices.getJSONObject(i));
				}
				return result(0, found, null);
			}
			case "/icontrol/services/tv/load_appointed_progs":
			{
				JSONArray found = new JSONArray();
				for (int i = 0; i < forenotices.size(); i++)
				{
					if (request.getJSONObject("data").getJSONArray("ids").contains(forenotices.getJSONObject(i).getIntValue("id")))
						found.add(forenotices.getJSONObject(i));
				}
				return result(0, found, null);
			}
			case "/icontrol/services/tv/load_provider_channel_nums":
			{
				JSONArray found = new JSONArray();
				for (int i = 0; i < channelNums.size(); i++)
				{
					JSONObject channelNum = channelNums.getJSONObject(i);
					if (channelNum.getIntValue("city_id") == request.getJSONObject("data").getIntValue("city_id") && channelNum.getIntValue("provider_id") == request.getJSONObject("data").getIntValue("provider_id"))
						found.add(channelNum);
				}
				return result(0, found, null);
			}
			case "/icontrol/services/remote/download_favorite_key_imgs":
				return result(0, favoriteKeyImgs, null);
			case "/icontrol/services/notice/get_newest_sys_notice":
				return result(0, sysNotice.getString("id").equals(request.getString("data")) ? null : sysNotice, null);
			case "/icontrol/services/tv/upload_watch_recs":
				watchRecords.addAll(request.getJSONArray("data"));
				return result(0, null, null);
			case "/icontrol/services/notice/load_ixtetro_notice":
				return result(0, notice.getString("number").equals(request.getString("data")) ? null : notice, null);
			case "/icontrol/services/pay/share_coins":
				// No user holds coins here: the balance is always too low.
				return result(63, null, null);
			case "/icontrol/services/pay/buy_or_earn_coins":
				// No coins are sold or granted.
				return result(1, null, null);
			case "/icontrol/services/pay/referrer_got_coins":
				// No coins are granted.
				return result(71, null, null);
			case "/icontrol/services/pay/get_user_assets":
			{
				JSONObject assets = new JSONObject();
				assets.put("user_id", request.getString("data"));
				assets.put("coins", 0);
				return result(50, assets, null);
			}
			case "/icontrol/services/pay/get_buyed_remote_ids":
				return result(0, new JSONArray(), null);
			case "/icontrol/services/remote/download_diy_remotes":
			{
				List<JSONObject> diyRemotes = new ArrayList<JSONObject>();
				for (JSONObject remote : library)
				{
					if (remote.getIntValue("ctr_source_type") == RemoteSourceType.local_diy.value() && request.getString("data").equals(remote.getString("author_id")))
						diyRemotes.add(remote);
				}
				return result(0, diyRemotes, null);
			}
			case "/icontrol/services/user/login":
			case "/icontrol/services/user/register":
			case "/icontrol/services/user/update_user_info":
				return result(0, user(request.getJSONObject("data")), null);
			default:
				return null;
		}
	}

	/**
	 * The account answered to a sign-in: any e-mail and password are taken; the user's id comes
	 * from the e-mail, and the nickname given (or the e-mail's name) is kept.
	 */
	private static JSONObject user(JSONObject account)
	{
		String email = account.getString("email");
		if (email == null)
			return null;
		JSONObject user = new JSONObject();
		user.put("id", UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
		user.put("email", email);
		user.put("nickName", account.getString("nickName") != null ? account.getString("nickName") : email.substring(0, email.indexOf('@') > 0 ? email.indexOf('@') : email.length()));
		return user;
	}

	private static JSONObject result(int resultType, Object concernObj, JSONObject extras)
	{
		JSONObject data = new JSONObject();
		data.put("resultType", resultType);
		data.put("concernObj", concernObj);
		data.put("extras", extras);
		JSONObject response = new JSONObject();
		response.put("responseType", 0);
		response.put("data", data);
		return response;
	}

	private JSONObject find(String id)
	{
		for (JSONObject remote : library)
		{
			if (id.equals(remote.getString("id")))
				return remote;
		}
		return null;
	}

	private static int machineType(JSONObject remote)
	{
		JSONObject machine = remote.getJSONObject("machine");
		return machine == null || machine.getString("machineType") == null ? 0 : MachineType.valueOf(machine.getString("machineType")).value();
	}

	private static String brandNumber(JSONObject remote)
	{
		JSONObject machine = remote.getJSONObject("machine");
		return machine == null || machine.getJSONObject("brand") == null ? null : machine.getJSONObject("brand").getString("brand_number");
	}

	/**
	 * The public remotes of a machine type; match type 0 takes any brand, 1 the brands listed and -1
	 * ("other brands") those not listed.
	 */
	private List<JSONObject> candidates(JSONObject condition, boolean withDiy)
	{
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray brands = condition.getJSONArray("brand_numbers");
		for (JSONObject remote : library)
		{
			if (Integer.valueOf(0).equals(remote.getInteger("visibility")) || machineType(remote) != condition.getIntValue("machineType"))
				continue;
			boolean listed = brands != null && brands.contains(brandNumber(remote));
			if (condition.getIntValue("match_type") == 1 && !listed || condition.getIntValue("match_type") == -1 && listed)
				continue;
			if (!withDiy && remote.getIntValue("ctr_source_type") == RemoteSourceType.local_diy.value())
				continue;
			found.add(remote);
		}
		return found;
	}

	private static JSONObject page(List<JSONObject> found, int pageIndex, int pageSize)
	{
		int from = Math.min(found.size(), pageIndex * pageSize);
		int to = Math.min(found.size(), from + pageSize);
		JSONObject extras = new JSONObject();
		extras.put("page_over", to >= found.size());
		return result(0, new ArrayList<JSONObject>(found.subList(from, to)), extras);
	}

	private JSONObject search(JSONObject condition)
	{
		String keyword = condition.getString("keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject remote : library)
		{
			if (Integer.valueOf(0).equals(remote.getInteger("visibility")))
				continue;
			if (condition.getIntValue("machine_type") > 0 && machineType(remote) != condition.getIntValue("machine_type"))
				continue;
			if (condition.getString("brand_number") != null && !condition.getString("brand_number").equals(brandNumber(remote)))
				continue;
			JSONObject machine = remote.getJSONObject("machine");
			String text = remote.getString("name") + " " + (machine == null || machine.getJSONObject("brand") == null ? "" : machine.getJSONObject("brand").getString("name"));
			if (keyword != null && !text.toLowerCase().contains(keyword.toLowerCase()))
				continue;
			found.add(remote);
		}
		return page(found, condition.getIntValue("page_index"), condition.getIntValue("page_size"));
	}

	private JSONObject match(JSONObject params)
	{
		return page(candidates(params, params.getBooleanValue("match_diy")), params.getIntValue("page_index"), params.getIntValue("page_size"));
	}

	/**
	 * The remotes that agree with every ok mark and no wrong mark and have a key of the next type,
	 * one for each IR code of that key, each with that key first.
	 */
	private JSONObject exactMatch(JSONObject condition)
	{
		int nextKey = condition.getIntValue("next_key");
		int pageSize = condition.getIntValue("page_size");
		Set<Integer> marks = new HashSet<Integer>();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject remote : candidates(condition, true))
		{
			if (!agrees(remote, condition.getJSONArray("okMarks"), true) || !agrees(remote, condition.getJSONArray("wrongMarks"), false))
				continue;
			JSONObject copy = JSON.parseObject(remote.toJSONString());
			JSONArray keys = copy.getJSONArray("keys");
			JSONObject key = key(keys, nextKey);
			if (key == null || !marks.add(irMark(key)))
				continue;
			keys.remove(key);
			keys.add(0, key);
			found.add(copy);
			if (found.size() == pageSize)
				break;
		}
		return result(0, found, null);
	}

	private static boolean agrees(JSONObject remote, JSONArray marks, boolean ok)
	{
		if (marks == null)
			return true;
		for (int i = 0; i < marks.size(); i++)
		{
			JSONObject mark = marks.getJSONObject(i);
			JSONObject key = key(remote.getJSONArray("keys"), mark.getIntValue("key_type"));
			boolean has = key != null && irMark(key) == mark.getIntValue("ir_mark");
			if (has != ok)
				return false;
		}
		return true;
	}

	private static JSONObject key(JSONArray keys, int keyType)
	{
		for (int i = 0; keys != null && i < keys.size(); i++)
		{
			JSONObject key = keys.getJSONObject(i);
			if (key.getString("keyType") != null && KeyType.valueOf(key.getString("keyType")).value() == keyType)
				return key;
		}
		return null;
	}

	private static int irMark(JSONObject key)
	{
		JSONArray infrareds = key.getJSONArray("infrareds");
		return infrareds == null || infrareds.isEmpty() ? 0 : infrareds.getJSONObject(0).getIntValue("ir_mark");
	}

	/**
	 * Google's geocoding service also answers a status and formatted addresses; this reply holds
	 * only results. It builds one result from the seeded place with the smallest squared latitude
	 * and longitude difference, and a query with no latlng is answered for the point 0,0.
	 */
	private JSONObject geocode(URI uri)
	{
		double lat = 0, lng = 0;
		for (String param : uri.getQuery().split("&"))
		{
			if (param.startsWith("latlng="))
			{
				String[] latlng = param.substring(7).split(",");
				lat = Double.parseDouble(latlng[0]);
				lng = Double.parseDouble(latlng[1]);
			}
		}
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < places.size(); i++)
		{
			JSONObject place = places.getJSONObject(i);
			double d = Math.pow(place.getDoubleValue("lat") - lat, 2) + Math.pow(place.getDoubleValue("lng") - lng, 2);
			if (d < best)
			{
				best = d;
				nearest = place;
			}
		}
		JSONArray results = new JSONArray();
		if (nearest != null)
		{
			JSONArray components = new JSONArray();
			components.add(component(nearest.getString("country"), "country"));
			components.add(component(nearest.getString("province"), "administrative_area_level_1"));
			components.add(component(nearest.getString("city"), "locality"));
			components.add(component(nearest.getString("district"), "sublocality"));
			JSONObject result = new JSONObject();
			result.put("address_components", components);
			results.add(result);
		}
		JSONObject reply = new JSONObject();
		reply.put("results", results);
		return reply;
	}

	private static JSONObject component(String name, String type)
	{
		JSONObject component = new JSONObject();
		component.put("long_name", name);
		JSONArray types = new JSONArray();
		types.add(type);
		types.add("political");
		component.put("types", types);
		return component;
	}
}
