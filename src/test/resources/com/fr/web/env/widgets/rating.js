// A custom widget's script: the renderer of its xType, a select of one to five stars.
FR.render.rating = function (w) {
    var $select = $('<select class="rating"/>').appendTo(w.element);
    for (var i = 1; i <= 5; i++) {
        $('<option/>').val(i).text(new Array(i + 1).join('*')).appendTo($select);
    }
    w.$editorComponent = $select;
};
