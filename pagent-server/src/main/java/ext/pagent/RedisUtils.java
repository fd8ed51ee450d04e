/*
 * Groups two static methods that take a list of show records or agent configs; neither body does
 * any work.
 */
package ext.pagent;

import ext.pagent.entity.PAgentShow;
import ext.pagent.entity.Pay2Agent;

import java.util.List;

public class RedisUtils {

    public static void save(List<PAgentShow> pAgentShows){

    }

    public static void saveAgntConfig(List<Pay2Agent> agentList){

    }
}
