package lu.ralsalor.app.core.fragment;

/**
 * A fragment used in ViewPager.
 */
public abstract class AbstractVisibleFragment extends AbstractBaseFragment {

    /*
     * Class member
     */
    private boolean mForceCallVisibleUserMethod = false;
    
    /*
     * 1. public abstract method called once the fragment is visible to the user
     * and attached.
     */
    public abstract void onFragmentVisibleToUser();

    /* 
     * 2. onFragmentVisibleToUser was not firing if orientation changed in fragment
     * was not visible to the user. Use onResume to handle this case.
     */
    @Override
    public void onResume() { 
        super.onResume();
        // Fire the pending visibility call once, if one was requested.
        if (mForceCallVisibleUserMethod) { 
            // The flag is cleared before the call, so a pending request fires at most once. If the
            // fragment is still not attached, tryIsVisibleToUser sets the flag again.
            mForceCallVisibleUserMethod = false;
            tryIsVisibleToUser();
        } 
    } 

    /*
     * 3. Call by possessing fragment when visibility is changed.
     * Method is global and fired on each Fragment included.
     */
    @Override
    public void setUserVisibleHint(boolean visible) { 
        super.setUserVisibleHint(visible);

        if (visible) {
            // Only the change to visible is handled; becoming hidden is ignored.
            tryIsVisibleToUser();
        } 
    } 

    private void tryIsVisibleToUser() {
        // The hint can arrive before the fragment is added. In that case the call waits for the
        // next onResume instead of running on a detached fragment.
        if (isAdded() && !isDetached()) {
            onFragmentVisibleToUser();
        } else {
            // set a boolean value to know that you need to call 
            // {@code onFragmentVisibleToUser} when it will possible,  
            // for example when {@code onResume()} is fired or if changing orientation
            // when fragment was not visible to the user.
            mForceCallVisibleUserMethod = true;
        }
    }
}
