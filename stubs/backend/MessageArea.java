/*
 * Part of the backend stand-in (see Backend): news and rank lists (msg_classify, msg, ms-api message/ranklist,
 * message/rankdetail).
 */
package backend;

final class MessageArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
    }
}
