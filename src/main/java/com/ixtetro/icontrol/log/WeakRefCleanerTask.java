/*
 * Loop run by the cleaner thread: every 5 seconds it calls clear once the list holds more than
 * five references. It keeps looping after an interrupt and exits only when stopped is set.
 */
package com.ixtetro.icontrol.log;

class WeakRefCleanerTask implements Runnable
    {
    @Override
    public void run()
        {
        while (!WeakRefCleaner.stopped)
            {
            if (WeakRefCleaner.refs.size() > 5)
                WeakRefCleaner.clear();
            try
                {
                Thread.sleep(5000);
            }
            catch (InterruptedException e)
                {
                e.printStackTrace();
            }
        }
        }
    }
