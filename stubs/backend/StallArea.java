/*
 * Part of the backend stand-in (see Backend): stalls and search (stall_associate, stall_search, stall_home,
 * stall_collect, stall_detail, stall_collect_list, onlineSubsection, ms-api index/storelist).
 */
package backend;

final class StallArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
    }
}
