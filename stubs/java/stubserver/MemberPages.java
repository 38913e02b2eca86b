// Stand-in for the app's server: the member pages (login lookup, join, nickname change, push
// registration id, moderator ban toggle).
package stubserver;

import java.util.Map;

final class MemberPages {
    static void register(Map<String, StubServer.Page> pages) {
        pages.put("member_info.jsp", MemberPages::info);
        pages.put("member_join.jsp", MemberPages::join);
        pages.put("nickname_update.jsp", MemberPages::nickname);
        pages.put("registration_id_store.jsp", MemberPages::registrationId);
        pages.put("block_info.jsp", MemberPages::block);
    }

    static void info(StubServer.Req r) {
        Store.Member m = r.store.member(r.p("id"), r.p("type"));
        if (m == null) {
            r.fail("2", "가입되지 않은 회원입니다.");
            return;
        }
        r.put("id", m.id).put("type", m.type).put("hsNickname", m.nickname).put("favoriteClass", m.favoriteClass)
                .put("profileImage", m.profileImage).put("thumbnailImage", m.thumbnailImage).put("min", StubServer.yn(m.moderator));
    }

    static void join(StubServer.Req r) {
        String nickname = r.p("hsNickname").trim();
        if (r.p("id").isEmpty() || r.p("type").isEmpty() || nickname.isEmpty()) {
            r.fail("1", "회원 정보가 부족합니다.");
        } else if (r.store.member(r.p("id"), r.p("type")) != null) {
            r.fail("3", "이미 가입된 회원입니다.");
        } else if (r.store.nicknameTaken(nickname, null)) {
            r.fail("3", "이미 사용 중인 닉네임입니다.");
        } else {
            Store.Member m = new Store.Member();
            m.id = r.p("id");
            m.type = r.p("type");
            m.nickname = nickname;
            m.favoriteClass = r.p("favoriteClass");
            m.profileImage = r.p("profileImage");
            m.thumbnailImage = r.p("thumbnailImage");
            r.store.members.put(m.key(), m);
        }
    }

    static void nickname(StubServer.Req r) {
        String nickname = r.p("nickname").trim();
        if (!r.writer()) return;
        if (!r.p("id").equals(r.caller.id)) {
            r.fail("6", "본인의 닉네임만 바꿀 수 있습니다.");
        } else if (nickname.isEmpty()) {
            r.fail("1", "닉네임을 입력해 주세요.");
        } else if (r.store.nicknameTaken(nickname, r.caller)) {
            r.fail("3", "이미 사용 중인 닉네임입니다.");
        } else {
            r.caller.nickname = nickname;
            r.put("nickname", nickname);
        }
    }

    /** Kept per calling member (memberId|memberType; empty when logged out). */
    static void registrationId(StubServer.Req r) {
        if (r.p("registrationId").isEmpty()) {
            r.fail("1", "등록 아이디가 없습니다.");
            return;
        }
        r.store.registrationIds.put(r.p("memberId") + "|" + r.p("memberType"), r.p("registrationId"));
    }

    /** Toggles the ban of a member: "0" banned now, "3" ban lifted. */
    static void block(StubServer.Req r) {
        if (!r.moderator()) return;
        Store.Member m = r.store.member(r.p("authorId"), r.p("authorType"));
        if (m == null) {
            r.fail("2", "회원이 없습니다.");
            return;
        }
        m.banned = !m.banned;
        if (m.banned) {
            r.put("resultMsg", "영구정지했습니다.");
        } else {
            r.fail("3", "영구정지를 해제했습니다.");
        }
    }
}
