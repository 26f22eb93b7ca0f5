package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** m=personal: pass_save, aboutus, homepage; the profile calls in ProfileApi. */
final class PersonalApi extends Api {

    @Override
    JsonObject call(String a, Req r) {
        switch (a) {
            case "pass_save":
                return passSave(r);
            case "aboutus":
                return aboutUs();
            case "information":
                return ProfileApi.information(r);
            case "information_save":
                return ProfileApi.informationSave(r);
            case "address_save":
                return ProfileApi.addressSave(r);
            case "phone_save":
                return ProfileApi.phoneSave(r);
            case "status_save":
                return ProfileApi.statusSave(r);
            case "configure":
                return ProfileApi.configure(r);
            case "homepage":
                return homepage(r);
            case "organization_page":
                return PageApi.organizationPage(r);
            case "add_organization":
                return PageApi.addOrganization(r);
            case "zuzhixiangmulst":
                return PageApi.orgProjects(r);
            case "total_donation":
                return PageApi.totalDonation(r);
            case "gave_liuyan":
                return PageApi.gaveLiuyan(r);
            case "zz_liuyan":
                return PageApi.zzLiuyan(r);
            case "shoucangzuzhi":
                return PageApi.collect(r, true);
            case "quxiaoshoucangzuzhi":
                return PageApi.collect(r, false);
            case "quxiao_follows":
                return PageApi.unfollow(r);
            case "fans_lst":
                return PageApi.follows(r, true);
            case "follows_lst":
                return PageApi.follows(r, false);
            case "my_organization":
                return PageApi.myOrganization(r);
            case "organization":
                return PageApi.leave(r);
            case "my_team":
                return PageApi.myTeam(r);
            case "ranking":
                return PageApi.ranking(r);
            case "project_message":
                return PageApi.myMessages(r, "project_id");
            case "activity_message":
                return PageApi.myMessages(r, "activity_id");
            case "organization_message":
                return PageApi.myMessages(r, "zid");
            case "activity_sign_lst":
                return ActivityApi.signList(r);
            case "activity_sign":
                return ActivityApi.sign(r);
            case "activity_success_lst":
                return ActivityApi.successList(r);
            case "activity_in_lst":
                return ActivityApi.inList(r);
            case "huo_detile":
                return ActivityApi.infoDetail(r);
            case "participate_lst":
                return ActivityApi.participateList(r);
            case "shoucang":
                return CollectApi.counts(r);
            case "project_love":
                return CollectApi.list(r, "project", false);
            case "activity_love":
                return CollectApi.list(r, "activity", false);
            case "organization_love":
                return CollectApi.list(r, "organization", false);
            case "member_video":
                return CollectApi.list(r, "video", false);
            case "del_vide":
                return CollectApi.delVideo(r);
            case "fb_dynamic":
                return ProjectApi.publishDynamic(r);
            case "help_in":
                return ClaimApi.mine(r, false);
            case "help_success":
                return ClaimApi.mine(r, true);
            case "help_details":
                return ClaimApi.details(r);
            case "choice_organization":
                return ClaimApi.choiceOrganization(r);
            case "accept_help":
                return ClaimApi.answer(r, "1");
            case "refuse_help":
                return ClaimApi.answer(r, "2");
            case "project_grant_add":
                return ClaimApi.grantAdd(r);
            case "project_grant_lst":
                return ClaimApi.grantList(r);
            case "contribution_prorecord":
                return ClaimApi.donations(r);
            case "my_project_lst":
                return ClaimApi.partIn(r);
            default:
                return unknown("personal", a);
        }
    }

    private JsonObject passSave(Req r) {
        JsonObject u = Store.needUser(r);
        String oldPass = r.need("old_pass", "请输入原密码");
        String newPass = r.need("new_pass", "请输入新密码");
        if (!newPass.equals(r.need("yan_pass", "请再次输入密码"))) {
            throw new Fail("输入密码不一致");
        }
        if (!oldPass.equals(Store.s(u, "password"))) {
            throw new Fail("原密码错误");
        }
        u.addProperty("password", newPass);
        return ok("密码修改成功", null);
    }

    /**
     * A user's page head (MyInfoEntity): uid is the page's user (else user_id), user_id the viewer; donations
     * counted and summed, grade 1 per started 100 points, is_follows whether the viewer follows uid.
     */
    private JsonObject homepage(Req r) {
        String uid = r.get("uid").isEmpty() ? r.need("user_id", "缺少用户") : r.get("uid");
        JsonObject u = Store.user(uid);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        JsonObject v = Store.userView(u);
        int num = 0;
        double price = 0;
        for (JsonObject d : Store.where("donations", "user_id", uid)) {
            num++;
            price += Store.num(d, "money");
        }
        v.addProperty("donation_num", String.valueOf(num));
        v.addProperty("donation_price", price == Math.floor(price) ? String.valueOf((long) price) : String.format("%.2f", price));
        v.addProperty("grade", String.valueOf((long) Store.num(u, "score") / 100 + 1));
        boolean follows = false;
        for (JsonObject f : Store.where("follows", "user_id", r.get("user_id"))) {
            follows |= Store.s(f, "follow_id").equals(uid);
        }
        v.addProperty("is_follows", follows ? "1" : "0");
        v.addProperty("jiaru", PageApi.member(r.get("user_id"), uid) == null ? "0" : "1");
        v.addProperty("sign", Store.s(u, "content"));
        return ok("", v);
    }

    /** data.aboutus: the "aboutus" info page, Base64 as the caller decodes it. */
    private JsonObject aboutUs() {
        JsonObject page = Store.find("info", "name", "aboutus");
        if (page == null) {
            throw new Fail("内容不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("aboutus", Base64.getEncoder().encodeToString(Store.s(page, "content").getBytes(StandardCharsets.UTF_8)));
        return ok("", data);
    }
}
