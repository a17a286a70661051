package mmy;

import static mmy.MmyService.obj;
import static mmy.MmyService.ok;
import static mmy.MmyService.refuse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in answers of the MMY service for the float ball area (part of MmyService): the games that have gifts,
 * their gift bags and codes, the game's events and server openings, and the forum switch (/api/usercenter a=forum).
 * Kept in memory: tests add games (addGame, Game.bag). Each user has one code per bag, set aside the first time the
 * bag is shown to them, and claims it once: by /api/gift/receive (the in-game window) or by copying it
 * (/api/gift/report, the gift centre). The gift centre lists the newest games first; the in-game window's game is
 * the one whose appkey is the request's xappkey.
 */
public class FloatRoutes {

	public static class Game {
		public String apkid, appkey, name, icon = "", pack, downurl;
		public final List<Bag> bags = new CopyOnWriteArrayList<>();
		/** events {title, rule, pic, start_time, end_time}; server openings {name, time} */
		public final JSONArray events = new JSONArray(), openings = new JSONArray();

		public Bag bag(String name, String content, String endTime, int count) {
			Bag bag = new Bag();
			bag.gbid = apkid + "0" + (bags.size() + 1);
			bag.name = name;
			bag.content = content;
			bag.endTime = endTime;
			bag.count = count;
			bags.add(bag);
			return bag;
		}
	}

	public static class Bag {
		public String gbid, name, content, endTime;
		public int count;
		/** uid -> that user's code; the users who claimed theirs */
		public final Map<String, String> codes = new ConcurrentHashMap<>();
		public final Set<String> claimed = new HashSet<>();

		String codeFor(String uid) {
			return codes.computeIfAbsent(uid, u -> gbid + "-" + Integer.toHexString(0x10000000 + RANDOM.nextInt(0x70000000)));
		}

		int left() {
			return count - claimed.size();
		}
	}

	static final Random RANDOM = new Random();

	public static FloatRoutes installed;

	public final MmyService service;
	public final Map<String, Game> games = new ConcurrentHashMap<>();
	/** the forum address; the forum is off while it is empty */
	public String forumUrl = "";
	private int nextId = 700;

	private FloatRoutes(MmyService service) {
		this.service = service;
	}

	public Game addGame(String appkey, String name, String pack, String downurl) {
		Game game = new Game();
		game.apkid = String.valueOf(nextId++);
		game.appkey = appkey;
		game.name = name;
		game.pack = pack;
		game.downurl = downurl;
		games.put(game.apkid, game);
		return game;
	}

	static void install(MmyService s) {
		FloatRoutes r = installed = new FloatRoutes(s);
		MmyService.Endpoint usercenter = s.routes.get("/api/usercenter");
		s.route("/api/usercenter", f -> "forum".equals(f.get("a"))
				? ok("", obj("forum_url", r.forumUrl, "forum_open", r.forumUrl.isEmpty() ? "0" : "1"))
				: usercenter.answer(f));
		s.route("/api/gift/games", f -> {
			List<Game> newestFirst = new ArrayList<>(r.games.values());
			newestFirst.sort((a, b) -> Integer.parseInt(b.apkid) - Integer.parseInt(a.apkid));
			JSONArray list = new JSONArray();
			for (Game g : newestFirst) {
				String status = "2";
				for (Bag b : g.bags) {
					status = !b.claimed.contains(f.get("uid")) && b.left() > 0 ? "1" : status;
				}
				list.put(obj("apkid", g.apkid, "apkname", g.name, "apkicon", g.icon, "apkpackage", g.pack, "downurl", g.downurl,
						"gift_nums", String.valueOf(g.bags.size()), "status", status, "buttion_txt", "下载"));
			}
			return answer(obj("list", list));
		});
		s.route("/api/gift/game_detail", f -> {
			Game g = r.games.get(String.valueOf(f.get("gameid")));
			if (g == null) {
				return refuse("该游戏暂无礼包");
			}
			JSONArray list = new JSONArray();
			for (Bag b : g.bags) {
				String code = b.codeFor(f.get("uid"));
				list.put(obj("gbid", b.gbid, "code_id", code, "giftname", b.name, "desc", b.content, "lowertime", b.endTime,
						"code", code, "status", b.claimed.contains(f.get("uid")) ? "1" : "0"));
			}
			return ok("", obj("apkid", g.apkid, "apkname", g.name, "apkicon", g.icon, "list", list));
		});
		s.route("/api/gift/report", f -> {
			Bag b = r.bag(f.get("gameid"), f.get("gbid"));
			if (b == null || !String.valueOf(f.get("code_id")).equals(b.codes.get(f.get("uid")))) {
				return refuse("礼包码不存在");
			}
			String refused = b.claimed.contains(f.get("uid")) ? null : r.claim(b, f.get("uid"));
			if (refused != null) {
				return refuse(refused);
			}
			s.reports.add("gift:" + f.get("gameid") + ":" + f.get("code_id"));
			return ok("已记录", null);
		});
		s.route("/api/gift/list", f -> {
			Game g = r.byAppkey(f.get("xappkey"));
			if (g == null) {
				return refuse("该游戏暂无礼包");
			}
			JSONArray list = new JSONArray();
			for (Bag b : g.bags) {
				list.put(item(g, b, f.get("uid")));
			}
			return answer(obj("list", list));
		});
		s.route("/api/gift/receive", f -> {
			Bag b = r.bag(f.get("apkid"), f.get("gbid"));
			String refused = b == null ? "礼包不存在" : b.claimed.contains(f.get("uid")) ? "您已领取过该礼包" : r.claim(b, f.get("uid"));
			return refused != null ? refuse(refused) : answer(obj("code", b.codeFor(f.get("uid"))));
		});
		s.route("/api/gift/bag_detail", f -> {
			Bag b = r.bag(f.get("apkid"), f.get("gbid"));
			return b == null ? refuse("礼包不存在") : answer(item(r.games.get(f.get("apkid")), b, f.get("uid")));
		});
		s.route("/api/game/activity", f -> {
			Game g = r.byAppkey(f.get("xappkey"));
			return g == null ? refuse("没有活动") : answer(obj("data", g.events));
		});
		s.route("/api/game/open_service", f -> {
			Game g = r.byAppkey(f.get("xappkey"));
			return g == null ? refuse("没有开服信息") : answer(obj("list", g.openings));
		});
	}

	/** a signed-in user takes their code of the bag; the refusal, or null */
	String claim(Bag b, String uid) {
		if (!service.users.containsKey(uid)) {
			return "请先登录";
		}
		if (b.left() <= 0) {
			return "礼包已领完";
		}
		b.codeFor(uid);
		b.claimed.add(uid);
		return null;
	}

	Game byAppkey(String appkey) {
		for (Game g : games.values()) {
			if (g.appkey.equals(appkey)) {
				return g;
			}
		}
		return null;
	}

	Bag bag(String apkid, String gbid) {
		Game g = apkid == null ? null : games.get(apkid);
		for (Bag b : g == null ? new ArrayList<Bag>() : g.bags) {
			if (b.gbid.equals(gbid)) {
				return b;
			}
		}
		return null;
	}

	/** a bag as the in-game window reads it (GameInfoBean.ListBean): the code only once claimed */
	static JSONObject item(Game g, Bag b, String uid) throws Exception {
		boolean claimed = b.claimed.contains(uid);
		String code = claimed ? b.codes.get(uid) : "";
		return obj("apkid", g.apkid, "gbid", b.gbid, "gbname", b.name, "content", b.content, "num", String.valueOf(b.left()),
				"status", claimed ? 1 : 0, "code", code, "gbcodeid", code);
	}

	/** the answer the GameInfoRequest paths read: its fields beside xsta */
	static String answer(JSONObject fields) throws Exception {
		return fields.put("xsta", "1").put("message", "").toString();
	}
}
