/* Submits the parameter form the button is in; the form sends the values of its widgets. */
var config={url:"${servletURL}?sessionID=${sessionID}",asyn:true,data:{}};
this.options.form.formSubmit(config);
