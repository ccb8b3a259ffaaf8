/*
 * Stand-in server part (see StandInServer): TODO describe the outside service it answers.
 */
package standin;

final class TwitterApi implements StandInServer.Handler {

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) {
        return null;
    }
}
