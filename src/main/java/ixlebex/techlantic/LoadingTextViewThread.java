/*
 * Animates a loading label by sending the text with zero to three trailing dots, one step every
 * 400 ms, to the dashboard fragment when it is attached. stopThread sets a volatile flag that is
 * checked only between full four-step cycles, so the thread can run up to about 1.6 s after the
 * call; an interrupt during sleep ends the loop through the catch.
 */
package ixlebex.techlantic;

class LoadingTextViewThread extends Thread {

    String text;
    /**
     * Volatile so a write from stopThread on another thread is seen by the run loop.
     */
    volatile boolean isInteruptionOcuured = false;

    LoadingTextViewThread(String text){
        this.text = text;
    }

    @Override
    public void run() {
        try {

            while(!isInteruptionOcuured) {
                for (int i = 0; i < 4; i++) {
                    switch (i){
                        case 0 :
                            sendTextToUI(text);
                            break;
                        case 1 :
                            sendTextToUI(text+".");
                            break;
                        case 2 :
                            sendTextToUI(text+"..");
                            break;
                        case 3 :
                            sendTextToUI(text+"...");
                            break;
                    }
                    sleep(400);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendTextToUI(String text){
        CreatorDashboardFragment cdf = CreatorDashboardFragment.getFragmentInstance();
        if(cdf!= null && cdf.isAdded()) {
            cdf.setTextToLoading(text);
        }
    }

    public void stopThread(){
        isInteruptionOcuured = true;
    }
}
