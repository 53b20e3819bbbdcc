package com.bytedance.bdtracker;

/**
 * Adapts a Controller to AbstractTask.
 */
public class ControllerWrapper extends AbstractTask<Controller> {

    public ControllerWrapper(Controller controller) {
        super(controller);
    }

    @Override
    public void execute() {
        // Stops the controller's job on the calling thread.
        value.cancel();
    }

    public static AbstractTask wrap(Controller controller){
        return new ControllerWrapper(controller);
    }

}
