// Part of the backend stand-in (stubs/server/Backend.java): the wallet: balance, withdrawals, recharge options,
// pay orders (unpaid until a test marks one paid; no money moves here) and the money records.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Wallet {

    /** The most a single withdrawal may be. */
    public static final BigDecimal MAX_WITHDRAWAL = new BigDecimal("5000");

    /** Recharge options (RechargeBean.ListBean): Coin bought for Money yuan. */
    public final List<Map<String, Object>> options = new ArrayList<>();
    /** Pay orders by prepay id: uid, money (fen), channel, contract_id/target_id when given, paid. */
    public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /**
     * Money records (CoinDetailsBean), newest first; type "1" withdrawals, "2" money shared out to the user,
     * "3" recharges.
     */
    public final List<Map<String, Object>> records = new ArrayList<>();

    private final Backend backend;

    Wallet(Backend backend) {
        this.backend = backend;
        option(60, "6");
        option(300, "30");
        option(680, "68");
        option(1280, "128");
        option(3280, "328");
        option(6480, "648");

        backend.route("POST", "withdrawal", call -> {
            Map<String, Object> user = backend.users.current(call);
            BigDecimal money = amount(call.param("money"));
            BigDecimal balance = amount((String) user.get("money"));
            BigDecimal min = amount((String) user.get("min_cash_money"));
            if (money == null || money.signum() <= 0) throw new Backend.ApiError(422, "提现金额不正确");
            if (money.compareTo(min) < 0) throw new Backend.ApiError(422, "单次提现金额不可低于" + user.get("min_cash_money"));
            if (money.compareTo(MAX_WITHDRAWAL) > 0) throw new Backend.ApiError(422, "单次提现金额不可高于5000元");
            if (money.compareTo(balance) > 0) throw new Backend.ApiError(422, "余额不足");
            user.put("money", yuan(balance.subtract(money)));
            user.put("cash_money", yuan(amount((String) user.get("cash_money")).add(money)));
            return record(user, "1", "提现", yuan(money), "", 0);
        });

        backend.route("GET", "detailed/{type}", call -> {
            Map<String, Object> user = backend.users.current(call);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> r : records) {
                if (r.get("user_id").equals(user.get("uid")) && r.get("type").equals(call.var("type"))) mine.add(r);
            }
            return page(mine, call);
        });

        backend.route("GET", "recharge", call -> {
            backend.users.current(call);
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("List", options);
            return ret;
        });

        // An order to pay (money in fen): a recharge when it names no contract. It stays unpaid here.
        backend.route("POST", "pay", call -> {
            Map<String, Object> user = backend.users.current(call);
            BigDecimal fen = amount(call.param("money"));
            if (fen == null || fen.signum() <= 0) throw new Backend.ApiError(422, "金额不正确");
            String contract = call.param("contract_id");
            if (contract.isEmpty() && option(fen) == null) throw new Backend.ApiError(422, "没有这个充值金额");
            // Unlike WeChat Pay, nothing here reaches WeChat. The prepay id comes from a local
            // counter, and noncestr and sign are Java hash codes, not a random nonce or a
            // merchant-key signature, so one order always gives the same values.
            String prepay = "wx" + (orders.size() + 1001);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("prepayid", prepay);
            order.put("uid", user.get("uid"));
            order.put("money", fen.toPlainString());
            order.put("channel", call.param("channel").isEmpty() ? "wechat" : call.param("channel"));
            order.put("contract_id", contract);
            order.put("target_id", call.param("target_id"));
            order.put("paid", false);
            orders.put(prepay, order);
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("partnerid", "1900000109");
            ret.put("prepayid", prepay);
            ret.put("package", "Sign=WXPay");
            ret.put("noncestr", Long.toHexString(prepay.hashCode() & 0xffffffffL));
            ret.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            ret.put("sign", Integer.toHexString((prepay + fen).hashCode()));
            ret.put("orderInfo", "out_trade_no=" + prepay + "&total_amount=" + yuan(fen.movePointLeft(2)));
            return ret;
        });
    }

    /** Adds a recharge option. */
    public Map<String, Object> option(int coin, String money) {
        Map<String, Object> option = new LinkedHashMap<>();
        option.put("Coin", coin);
        option.put("Money", money);
        options.add(option);
        return option;
    }

    /**
     * What the payment service would tell the backend once the user paid: the order is paid, and a recharge
     * gives the user its coins and a record. Only a test calls this.
     */
    public Map<String, Object> markPaid(String prepayId) {
        Map<String, Object> order = orders.get(prepayId);
        if (order == null || Boolean.TRUE.equals(order.get("paid"))) return order;
        order.put("paid", true);
        Map<String, Object> user = backend.users.byId.get((String) order.get("uid"));
        if (((String) order.get("contract_id")).isEmpty()) {
            BigDecimal fen = new BigDecimal((String) order.get("money"));
            Map<String, Object> option = option(fen);
            user.put("coin", ((Number) user.get("coin")).intValue() + ((Number) option.get("Coin")).intValue());
            record(user, "3", "充值" + option.get("Coin") + "币", yuan(fen.movePointLeft(2)), "", 2);
        } else {
            // a group's contract money: the payer is told what it paid for
            Map<String, Object> group = backend.contracts.groups.get(order.get("contract_id"));
            Targets.Target target = backend.targets.byId.get(order.get("target_id"));
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("title", "契约金支付成功");
            content.put("content", "你已为「" + group.get("name") + "」支付契约金");
            content.put("contract_name", group.get("name"));
            content.put("target", target == null ? "" : target.name);
            content.put("day_amount", group.get("day_amount"));
            content.put("pay_money", yuan(new BigDecimal((String) order.get("money")).movePointLeft(2)));
            content.put("target_time", target == null ? "" : target.start + " 至 " + backend.targets.endDate(target));
            backend.contracts.message((String) user.get("uid"), "0", "pay", (String) group.get("id"), content);
        }
        return order;
    }

    /** What the staff do once a withdrawal's money has gone out to the user's WeChat: the record is done and the user told. */
    public Map<String, Object> payOut(String recordId) {
        for (Map<String, Object> r : records) {
            if (!r.get("id").equals(recordId) || !r.get("type").equals("1") || r.get("status").equals(2)) continue;
            r.put("status", 2);
            Map<String, Object> user = backend.users.byId.get((String) r.get("user_id"));
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("title", "提现到账");
            content.put("content", "你提现的" + r.get("cash") + "元已到账");
            content.put("account", user.get("nickname"));
            content.put("money", r.get("cash"));
            content.put("way", "微信");
            backend.contracts.message((String) user.get("uid"), "0", "cash", "0", content);
            return r;
        }
        return null;
    }

    /** Money shared out to the user (from a contract): added to the balance and recorded. */
    public Map<String, Object> credit(String uid, String cash, String name, String contractId) {
        Map<String, Object> user = backend.users.byId.get(uid);
        user.put("money", yuan(amount((String) user.get("money")).add(new BigDecimal(cash))));
        return record(user, "2", name, yuan(new BigDecimal(cash)), contractId, 2);
    }

    private Map<String, Object> option(BigDecimal fen) {
        for (Map<String, Object> option : options) {
            if (new BigDecimal((String) option.get("Money")).movePointRight(2).compareTo(fen) == 0) return option;
        }
        return null;
    }

    private Map<String, Object> record(Map<String, Object> user, String type, String name, String cash, String contractId, int status) {
        String now = Contracts.format(System.currentTimeMillis());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(records.size() + 1));
        r.put("status", status);
        r.put("name", name);
        r.put("cash", cash);
        r.put("user_id", user.get("uid"));
        r.put("contract_id", contractId);
        r.put("type", type);
        r.put("created_at", now);
        r.put("updated_at", now);
        records.add(0, r);
        return r;
    }

    /** One page (page, limit) of a list, as ResultListInfo reads it. */
    static Map<String, Object> page(List<? extends Object> all, Backend.Call call) {
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        int limit = call.param("limit").isEmpty() ? 20 : Integer.parseInt(call.param("limit"));
        int from = Math.min(all.size(), (page - 1) * limit);
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("total", all.size());
        ret.put("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))));
        return ret;
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String yuan(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
