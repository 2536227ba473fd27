/*
 * Singleton that uses the base share flow unchanged; the instance is created on the first
 * getInstance call.
 */
package unnamed;

public class SimpleShareManager extends ShareManager {
    private static SimpleShareManager instance = null;

    public static SimpleShareManager getInstance(){
        if(instance == null){
            instance = new SimpleShareManager();
        }
        return instance;
    }
}
